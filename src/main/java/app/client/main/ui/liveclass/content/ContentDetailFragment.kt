/*
 * Shows a live-class content's subject and description. For any role other than "S1" it also shows
 * a button that asks the host activity to open assessment creation for that content and live room.
 */
package app.client.main.ui.liveclass.content

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.garrilor.data.LiveClassContent
import app.library.data.ContentType

/** One content of a live class (args "content", "live_id"); staff can make an assessment from it. */
class ContentDetailFragment : Fragment() {

    interface Callback {
        fun openAssessmentFromContent(liveRoomId: String, content: LiveClassContent, feature: ContentType)
        fun onSyncRequired()
    }

    private var callback: Callback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host does not implement Callback, and onDetach clears it, so a tap
        // while detached does nothing.
        callback = context as? Callback
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both arguments are required: a missing content fails the cast, and a missing live_id
        // throws from the not-null assertion.
        val content = requireArguments().getSerializable("content") as LiveClassContent
        val liveId = requireArguments().getString("live_id")!!
        activity?.title = content.title
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            // Null parts are dropped before joining, so a null subject with description "Verbs"
            // shows just "Verbs".
            addView(TextView(context).apply { text = listOfNotNull(content.subject, content.descreiption).joinToString("\n") })
            if (app.session.SessionUtils.getUserRole(context) != "S1") addView(Button(context).apply {
                text = "Create assessment"
                setOnClickListener { callback?.openAssessmentFromContent(liveId, content, ContentType.QUESTION) }
            })
        }
    }
}
