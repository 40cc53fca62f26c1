/*
 * On each selection, refills the shared list with SearchHelper.getClasses for the chosen entry,
 * stores that entry as the fragment's selected group id, and rebinds the given spinner to the
 * refilled list.
 */
package app.groupstudent.ui

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.register.select.FilterOptions as SearchHelper
import kotlin.jvm.internal.Ref

class SpinnerFilterListener(
    private val modeSelector: Ref.ObjectRef<ArrayList<String>>,
    private val itemSelector: Ref.ObjectRef<List<String>>,
    private val spinner: Spinner,
    private val fragment: GroupStudentFragment,
    recyclerView: RecyclerView
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        modeSelector.element.clear()
        // Position indexes itemSelector, so that list must be in the same order as the spinner's
        // entries.
        modeSelector.element.addAll(SearchHelper.getClasses(itemSelector.element[position]))
        fragment.selectedGroupId = itemSelector.element[position]
        fragment.bindSpinner(modeSelector.element, spinner)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
