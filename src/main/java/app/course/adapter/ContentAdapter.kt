/*
 * Shows a list of course material items, one row per MaterialContent in data, each with a title,
 * an icon chosen from the item's file type, and three action labels. Each bind gives the delete,
 * edit and view labels a listener that holds this adapter and the row's index, so the item is read
 * from data when the label is clicked. Delete goes through mViewModel after a confirmation dialog,
 * edit goes to clickListener, and view starts an attachment viewer. Rows are inflated from
 * item_course_content, and ContentViewHolder looks up their views once.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.CourseContentFragment
import app.course.CourseViewModel
import app.course.api.model.MaterialContent
import app.util.SessionUtils
import com.brasaren.language.R
import o.a.b.b.g.k

class ContentAdapter(val context: Context, val data: ArrayList<MaterialContent>, val mViewModel: CourseViewModel,val clickListener: CourseContentFragment.CourseClickCallback?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ContentViewHolder

        // The role from SessionUtils is compared with the exact string "TA"; for any other role,
        // including one with different letter case, the delete and edit labels are passed to k.b.
        if (SessionUtils.getRole(context) != "TA") {
            k.b(holder.deleteButton)
            k.b(holder.editButton)
        }
        holder.title.text = data[position].contentName
        // A null file type becomes "txt", which matches no branch below and so gets the generic
        // attachment icon. Matching is exact and case-sensitive, so "PDF" also gets the else icon.
        // "mp4" and "avi" share the video icon, and "doc" and "ppt" share the docx and pptx icons.
        val filetype = (data[position].contentFiletype ?: "txt")
        when (filetype) {
            "pdf" -> holder.fileTypeIcon.setImageResource(R.drawable.pdf_icon)
            "video" -> holder.fileTypeIcon.setImageResource(R.drawable.video_icon)
            "audio" -> holder.fileTypeIcon.setImageResource(R.drawable.ic_audio_circle_outline_white_24dp)
            "image" -> holder.fileTypeIcon.setImageResource(R.drawable.ic_image_white_24dp)
            "mp4" ->  holder.fileTypeIcon.setImageResource(R.drawable.video_icon)
            "avi" -> holder.fileTypeIcon.setImageResource(R.drawable.video_icon)
            "docx" -> holder.fileTypeIcon.setImageResource(R.drawable.docx)
            "pptx" -> holder.fileTypeIcon.setImageResource(R.drawable.pptx)
            "ppt" -> holder.fileTypeIcon.setImageResource(R.drawable.pptx)
            "doc" -> holder.fileTypeIcon.setImageResource(R.drawable.docx)
            "drive" -> holder.fileTypeIcon.setImageResource(R.drawable.drive)
            "youtube" -> holder.fileTypeIcon.setImageResource(R.drawable.youtube)
            else -> holder.fileTypeIcon.setImageResource(R.drawable.ic_attachment_black_24dp)
        }
        // New listeners are created on every bind, so a recycled holder always carries the index
        // of the row it now shows.
        holder.deleteButton.setOnClickListener(ContentDeleteListener(this, position))
        holder.editButton.setOnClickListener(ContentViewClickListener(this , position))
        holder.viewButton.setOnClickListener(ContentAttachmentClickListener(this,position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_content, parent, false)
        return ContentViewHolder(view);
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById<View>(R.id.txtCourseContentName) as TextView
        var deleteButton: TextView = itemView.findViewById<View>(R.id.tvDelete) as TextView
        var viewButton: TextView = itemView.findViewById<View>(R.id.tv_view) as TextView
        var editButton: TextView = itemView.findViewById<View>(R.id.tv_edit) as TextView
        var fileTypeIcon: ImageView = itemView.findViewById<View>(R.id.logoContentFileType) as ImageView
    }
}
