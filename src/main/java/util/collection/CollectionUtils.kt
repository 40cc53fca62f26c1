/*
 * Turns varargs into Lists, either of fragments or of items of any type.
 */
package util.collection

import androidx.fragment.app.Fragment

object CollectionUtils {
    fun toList(vararg fragments: Fragment): List<Fragment> = fragments.toList()
    fun <T> asList(vararg items: T): List<T> = items.toList()
}
