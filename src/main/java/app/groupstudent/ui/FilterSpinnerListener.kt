/*
 * Reacts to a choice in the first spinner by refilling the second spinner's list with what
 * SearchHelper.getClasses returns for the chosen value, which is also stored as the fragment's
 * selected group id.
 */
package app.groupstudent.ui

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import app.register.select.FilterOptions as SearchHelper
import kotlin.jvm.internal.Ref

class FilterSpinnerListener(
    private val modeSelector: Ref.ObjectRef<ArrayList<String>>,
    private val itemSelector: Ref.ObjectRef<List<String>>,
    private val spinner: Spinner,
    private val fragment: GroupStudentFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Cleared and refilled in place so every holder of the same list sees the new entries.
        modeSelector.element.clear()
        modeSelector.element.addAll(SearchHelper.getClasses(itemSelector.element[position]))
        fragment.selectedGroupId = itemSelector.element[position]
        fragment.bindSpinner(modeSelector.element, spinner)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
