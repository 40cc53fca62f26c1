/*
 * Filters a CourseContentFragment's sections as the search text changes. It keeps each section
 * whose name or number contains the text, ignoring case, and hands the result to the fragment's
 * list adapter. An empty search matches every section, and only afterTextChanged does any work.
 */
package app.auth

import android.text.Editable
import android.text.TextWatcher
import app.student.common.model.SelectableStudent

class CourseSearchWatcher(val screen:CourseContentFragment):TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {
       val sectionsLocal = arrayListOf<SelectableStudent>()
        val searchString = editable.toString()
        screen.sections!!.forEach {
           val name = it.name.toLowerCase()
            if (name.contains(searchString.toLowerCase()) || it.number.toLowerCase().contains(searchString.toLowerCase())) {
                sectionsLocal.add(it)
            }
        }
        screen.contentHelper!!.list =sectionsLocal
        screen.contentHelper!!.notifyDataSetChanged()
    }

}
