/*
 * Filters the student picker as the user types. After each edit it keeps the entries of
 * fragment.uploadItems whose name or number contains the text, ignoring case. It then hands them
 * to uploadController as filteredItems and refreshes the list.
 */
package app.assignment.detail2

import android.text.Editable
import android.text.TextWatcher
import app.student.common.model.SelectableStudent

class StudentSearchWatcher(private val fragment: AssignmentDetailFragment) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
        // Empty text keeps every entry, since any string contains the empty string; "an" keeps
        // both "Ana" and "Dan".
        val searchText = editable.toString().toLowerCase()
        val records = mutableListOf<SelectableStudent>()
        for (student in fragment.uploadItems!!) {
            val name = student.name.toLowerCase()
            val number = student.number.toLowerCase()

            if (name.contains(searchText) || number.contains(searchText)) {
                records.add(student)
            }
        }
        fragment.uploadController!!.let {
            it.filteredItems = records
            it.notifyDataSetChanged()
        }
    }

}
