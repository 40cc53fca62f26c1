/*
 * Lists every NotificationType name in a plain list and reports the tapped type to the host
 * activity, which must implement Listener. The listener is taken in onAttach and dropped in
 * onDetach, so a tap only reaches a host that is still attached.
 */
package app.core.language.features.communication

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import app.core.language.features.notification.model.NotificationType
import com.brasaren.language.R

/** Lists the notification types; a tap goes to the host's [Listener]. */
class CommunicationListFragment : Fragment(R.layout.fragment_communication_list) {

    interface Listener {
        fun onTypeSelected(type: NotificationType)
    }

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws a RuntimeException at attach time if the host activity does not implement
        // Listener. Only the context is checked, never a parent fragment.
        listener = context as? Listener ?: throw RuntimeException("$context must implement Listener")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val types = NotificationType.values()
        view.findViewById<ListView>(R.id.communicationTypeList).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, types.map { it.name })
            // A list position maps straight to a type because the adapter was built from this same
            // types array, in enum order.
            setOnItemClickListener { _, _, position, _ -> listener?.onTypeSelected(types[position]) }
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
