/*
 * Shows one student's submitted answer files under a dated title. onCreate reads the
 * StudentAssignment from the "student_assignment" argument. onViewCreated builds the title, sets
 * up the file list, and copies each studentFiles entry's content type and path into a new
 * AssignmentDetail. It then swaps these items into FileAdapter, which binds one row per file with
 * its name, an icon and a view button.
 */
package app.assignment.detail2

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assignment.AssignmentDetail
import app.attachment.getFileIconRes
import app.base.BaseFragment2
import app.data.response.StudentAssignment
import com.bumptech.glide.Glide
import com.brasaren.language.R
import com.google.android.material.chip.Chip
import kotlinx.android.synthetic.main.item_filedtls.view.*
import o.a.b.b.g.k
import java.text.SimpleDateFormat

class StudentAssignmentDetailFragment : BaseFragment2() {

    /**
     * This is null until onCreate reads the argument. onViewCreated applies !! to lastUpdateTs, so
     * the argument must be present and carry a timestamp.
     */
    var studentAssignment: StudentAssignment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            studentAssignment = it.getParcelable("student_assignment")
        }
    }


    override fun onStart() {
        super.onStart()
        setTitle("Answers")
    }

    override fun getMenu(): Int = 0

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val assignmentTitle: TextView = view.findViewById(R.id.assignmentTitle)
        // Only the text before the first "T" is parsed, so any time and zone are dropped. That
        // text must start with a yyyy-MM-dd date, or parse throws ParseException.
        val toDate = SimpleDateFormat("yyyy-MM-dd").parse(studentAssignment?.lastUpdateTs!!.split("T")[0])
        val date: String = DateFormat.format("dd", toDate) as String
        val monthString: String = DateFormat.format("MMM", toDate) as String
        val year: String = DateFormat.format("yyyy", toDate) as String
        // The title sits on the first line, and below it the date appears as "dd MMM yyyy" in the
        // default locale, at half size.
        assignmentTitle.text = buildSpannedString {
            append(studentAssignment?.title)
            append("\n")
            scale(0.5f) { append("$date $monthString $year") }
        }

        // The two ids differ by one letter. recycler_filelists carries this screen's files, while
        // recycler_filelist is only passed to k.b and gets no adapter here.
        val rec : RecyclerView = view.findViewById(R.id.recycler_filelists)
        k.h(rec)
        val fileList : RecyclerView = view.findViewById(R.id.recycler_filelist)
        k.b(fileList)

        rec.apply {
            setHasFixedSize(true)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(k.a(this), R.anim.anim_layout_fade_in)
            layoutManager = LinearLayoutManager(context)
            adapter = FileAdapter()
        }
        val addMoreFiles: TextView = view.findViewById(R.id.tv_addMoreFiles)
        k.h(addMoreFiles)

        val items = ArrayList<AssignmentDetail>()
        val assignedBy: Chip = view.findViewById(R.id.assignedBy)
        k.b(assignedBy)
        val tv_filetitle : TextView = view.findViewById(R.id.tv_filetitle)
        k.b(tv_filetitle)
        k.b(addMoreFiles)


        // If studentFiles is null, nothing is added and the list stays empty. A null entry still
        // adds an item with a null type and path, and the adapter's !! calls reject that item at
        // bind time.
        studentAssignment?.studentFiles?.forEach {
            val notifyFileUrl = AssignmentDetail()
            notifyFileUrl.type = it?.contentType
            notifyFileUrl.path = it?.contentPath
            items += notifyFileUrl
        }

        // The adapter is read back from rec and its contents replaced wholesale.
        // notifyDataSetChanged then rebinds every row.
        val adapter = rec.adapter as FileAdapter
        adapter.imageList.clear()
        adapter.imageList.addAll(items)
        adapter.notifyDataSetChanged()
    }

    override fun getLayout() = R.layout.fragment_newassignment_detail

    class FileAdapter(val imageList: ArrayList<AssignmentDetail> = arrayListOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
        inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return FileViewHolder(k.a(parent, R.layout.item_filedtls))
        }

        override fun getItemCount()= imageList.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates only FileViewHolder.
            holder as FileViewHolder
            val item = imageList[position]


            with(holder.itemView) {
                k.a(assignedContentFileName, buildSpannedString {
                    // The shown name is the text after the last "/", so "docs/a.pdf" shows
                    // "a.pdf". A path with no "/" is shown whole.
                    append(item.path!!.substringAfterLast("/"))
                })

                Glide
                    .with(k.a(this))
                    .load(getFileIconRes(item.type!!))
                    .into(imgAssignedContent)

                k.h(viewContentAttachment)
                k.b(editContentAttachment)
                k.b(deleteContentAttachment)
                editContentAttachment.setOnClickListener(Timeline)
                deleteContentAttachment.setOnClickListener(DeleteAttachmentClickListener)

                // Only the view button gets a per-item listener, which opens this row's file.
                viewContentAttachment.setOnClickListener(AttachmentClickListener(holder, item))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
