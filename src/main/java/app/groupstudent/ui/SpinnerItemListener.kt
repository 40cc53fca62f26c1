/*
 * Records the title picked in the spinner as the fragment's selected group title, which
 * SearchDialogAction then matches students against.
 */
package app.groupstudent.ui

import android.view.View
import android.widget.AdapterView

class SpinnerItemListener(
    private val fragment: GroupStudentFragment,
    private val itemSelector: ArrayList<String>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.selectedGroupTitle = itemSelector[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }
}
