/*
 * Filters the selectable student list as the user types, replacing the adapter's items with the
 * visible students that match the text and then refreshing the list.
 */
package app.groupstudent.ui

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher(
    private val fragment: GroupStudentFragment
) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        // When the text is cleared nothing changes, so the last filtered items stay shown.
        if (editable.toString().isNotEmpty()) {
            fragment.selectedStudents!!.items =
                fragment.filterByLookupTerm(editable.toString(), fragment.visibleStudents!!)
            fragment.selectedStudents!!.notifyDataSetChanged()
        }
    }

    override fun beforeTextChanged(
        charSequence: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }
}
