/*
 * Passes a click on a result's marks to the optional listener with the marks, remarks, sheet id
 * and exam id. With no listener the click does nothing.
 */
package app.classtest.assignment

import android.view.View
import app.exam.model.sheet.ResultInfo
import evaluation.ResultActionListener

class MarksClickListener(
    private val listener: ResultActionListener?,
    private val info: ResultInfo,
    private val examId: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onMarksClicked(info.marks, info.remarks, info.sheetId, examId)
    }

}
