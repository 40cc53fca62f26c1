/*
 * Keeps a position-to-fragment map of the pages a FragmentStatePagerAdapter currently holds: a
 * page is added when it is instantiated and dropped before it is destroyed, so registeredFragments
 * only has live pages. Only the current page is resumed; the others stay started.
 */
package app.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** A pager adapter that keeps the fragments it has instantiated, by position. */
abstract class BaseFragmentPagerAdapter<F : Fragment>(manager: FragmentManager) :
    FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val registeredFragments = SparseArray<F>()

    @Suppress("UNCHECKED_CAST")
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        (super.instantiateItem(container, position) as F).also { registeredFragments.put(position, it) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, item)
    }
}
