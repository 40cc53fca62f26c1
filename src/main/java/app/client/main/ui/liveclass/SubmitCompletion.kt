/*
 * Shows the signed-in user's account email and type in a bare padded TextView, fetched once from
 * the injected live-class repository.
 */
package app.client.main.ui.liveclass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.garrilor.data.LiveClassRepository
import app.session.SessionUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/** The signed-in teacher's live-class (Zoom) account credentials. */
class SubmitCompletion : Fragment() {
    private val repository: LiveClassRepository by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setPadding(32, 32, 32, 32) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.title = "Credentials"
        // The coroutine runs in the fragment's lifecycle scope and is cancelled when the fragment
        // is destroyed. The cast to TextView holds because onCreateView returns one. A failed flow
        // replaces the text with the generic error, and a null email or type prints as empty.
        lifecycleScope.launch {
            repository.getZoomAccountDetails(SessionUtils.getUserId(requireContext()).toString())
                .catch { (view as TextView).text = getString(com.brasaren.language.R.string.err_something_wrong) }
                .collect { (view as TextView).text = "Account: ${it.email ?: ""}\nType: ${it.accountType ?: ""}" }
        }
    }
}
