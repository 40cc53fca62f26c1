/*
 * When a class is picked in the first spinner, this listener refills the shared board list for
 * that class and rebuilds the second spinner over it. The board choices then follow the selected
 * class, and selectedClass on the activity is updated.
 */
package app.assignment.ui2

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.register.select.FilterOptions
import com.brasaren.language.ui.assignment.creamsoncontent.BrasarenContentActivity

class CategorySpinnerListener(
                val filteredList: ArrayList<String>,
                val sourceList: List<String>, val spinner: Spinner?,
                val activity: BrasarenContentActivity
) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
        ) {
                // The list is cleared and refilled in place because ContentItemSelectedListener is
                // given this same list and indexes it by position. position indexes sourceList, so
                // sourceList has to be the list behind the first spinner or this throws.
                filteredList.clear()
                filteredList.addAll(FilterOptions.Boards.filtersFor(sourceList[position]))
                activity.selectedClass = sourceList[position]
                // With no second spinner, only the list and selectedClass change. Otherwise a
                // fresh adapter and listener are attached on every class change.
                if (spinner != null) {
                        spinner.adapter = ArrayAdapter(
                                        activity, android.R.layout
                                        .simple_spinner_dropdown_item, filteredList
                        )
                        spinner.onItemSelectedListener = ContentItemSelectedListener(activity,
                                        filteredList)
                }
        }

        override fun onNothingSelected(p0: AdapterView<*>?) {
        }
}
