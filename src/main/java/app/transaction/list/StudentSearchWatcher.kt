/*
 * Filters the student picker as the user types. After each change it keeps the items of
 * fragment.selectedItems whose name or number contains the text, ignoring case, and gives that
 * list to fragment.listAdapter; the other two callbacks do nothing.
 */
package app.transaction.list

import android.text.Editable
import android.text.TextWatcher
import app.student.common.model.SelectableStudent

class StudentSearchWatcher(val fragment: WalletFragment2) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        val masterList = ArrayList<SelectableStudent>()
        val toSearch = editable.toString()

        // selectedItems is never changed, so deleting characters widens the result again, and
        // empty text shows every item.
        for (cm in fragment.selectedItems!!) {
            if (cm.name.toLowerCase().contains(toSearch.toLowerCase()) || cm.number.toLowerCase().contains(toSearch.toLowerCase())) {
                masterList.add(cm)
            }
        }

        fragment.listAdapter!!.list = masterList
        fragment.listAdapter!!.notifyDataSetChanged()
    }

    override fun beforeTextChanged(
        charSequence: CharSequence,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }

    override fun onTextChanged(
        charSequence: CharSequence,
        start: Int,
        before: Int,
        count: Int,
    ) {
    }
}
