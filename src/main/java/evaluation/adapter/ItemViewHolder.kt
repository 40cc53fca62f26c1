/*
 * Binds one ResultInfo to a row, treating status "c" as checked. A checked row hides the status
 * text and shows the marks link; an unchecked row does the reverse. Taps on the marks link, the
 * switch and the row go to listener objects built from the same info, listener and exam id.
 */
package evaluation.adapter

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.classtest.assignment.AnswerSheetPreviewListener
import app.classtest.assignment.AnswerSheetSwitchListener
import app.classtest.assignment.MarksClickListener
import app.exam.model.sheet.ResultInfo
import app.util.hide
import app.util.show
import com.brasaren.language.R
import evaluation.ResultActionListener

/** One student's answer-sheet row: name, status or the marks link, the "checked" switch. */
class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Any status other than "c", null included, shows the not-checked label.
     */
    fun statusLabel(status: String?): String =
        itemView.context.getString(if (status == "c") R.string.class_test_checked else R.string.class_test_not_checked)

    fun updateStatus(status: String?) {
        itemView.findViewById<TextView>(R.id.lblStatus).text = statusLabel(status)
    }

    fun bind(info: ResultInfo, listener: ResultActionListener?, examId: String) {
        itemView.findViewById<TextView>(R.id.lblStudentName).text = info.studentName
        updateStatus(info.status)
        val checked = info.status == "c"
        itemView.findViewById<TextView>(R.id.lblStatus).apply { if (checked) hide() else show() }
        itemView.findViewById<TextView>(R.id.lblupload).apply {
            if (checked) show() else hide()
            setOnClickListener(MarksClickListener(listener, info, examId))
        }
        itemView.findViewById<TextView>(R.id.lblMarks).text = info.marks
        itemView.findViewById<Switch>(R.id.switch_paper).apply {
            // Removing the old listener first keeps the programmatic isChecked change on a
            // recycled row from firing the previous row's listener and reporting a switch the user
            // never made.
            setOnCheckedChangeListener(null)
            isChecked = checked
            setOnCheckedChangeListener(AnswerSheetSwitchListener(this@ItemViewHolder, info, listener, examId))
        }
        itemView.setOnClickListener(AnswerSheetPreviewListener(this, info))
    }
}
