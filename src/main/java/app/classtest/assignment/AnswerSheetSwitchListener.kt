/*
 * Reacts to the paper switch on a result row, keeping the row's labels, the shared status and the
 * listener in step. Once status is "c" the switch stays on. Switching on marks the sheet "c" and
 * reports the sheet key and id. Switching off relabels the row as "i".
 */
package app.classtest.assignment

import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import app.exam.model.sheet.ResultInfo
import com.brasaren.language.R
import app.util.hide
import app.util.show
import evaluation.ResultActionListener
import evaluation.adapter.ItemViewHolder

class AnswerSheetSwitchListener(
    private val holder: ItemViewHolder, private val info: ResultInfo, private val listener:
    ResultActionListener?, private val sheetKey:
    String
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, switched: Boolean) {
        when {
            // Status "c" is final here. Switching off re-checks the switch, which calls this
            // listener again and lands in this same branch with no further change.
            info.status == "c" -> {
                holder.itemView.findViewById<Switch>(R.id.switch_paper).isChecked = true
            }
            switched -> {
                holder.itemView.findViewById<TextView>(R.id.lblStatus).hide()
                holder.itemView.findViewById<TextView>(R.id.lblupload).show()
                // Status is stored on the shared info before the listener is told, so any later
                // toggle on this row takes the first branch.
                info.status = "c"
                holder.updateStatus("c")
                listener?.onSheetChecked(sheetKey, info.sheetId)
            }
            else -> {
                // Switching off only changes the labels. info.status is left as it is and no
                // listener call is made.
                holder.itemView.findViewById<TextView>(R.id.lblStatus).text = holder.statusLabel("i")
                holder.itemView.findViewById<TextView>(R.id.lblupload).hide()
                holder.itemView.findViewById<TextView>(R.id.lblStatus).show()
            }
        }
    }


}
