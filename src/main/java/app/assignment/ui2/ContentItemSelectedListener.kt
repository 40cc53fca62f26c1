/*
 * Records the board chosen in the second spinner on the activity. items is the list
 * CategorySpinnerListener refills in place, so positions index the boards currently shown.
 */
package app.assignment.ui2

import android.view.View
import android.widget.AdapterView
import com.brasaren.language.ui.assignment.creamsoncontent.BrasarenContentActivity

class ContentItemSelectedListener(val activity : BrasarenContentActivity, val items :
                ArrayList<String> ) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
        ) {
                activity.selectedBoard = items[position]
        }

        override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
        }
}
