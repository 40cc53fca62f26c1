/*
 * Inflates its layout through the Fragment constructor and forwards the Next tap to the host
 * activity. If the host does not implement Callback, no call is made and the tap does nothing.
 */
package app.client.language.feature.voting

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.brasaren.language.R
import kotlinx.android.synthetic.main.fragment_choose_friend.*

/** The friend vote's first step; Next hands over to the host ([Callback]). */
class ChooseFriendFragment : Fragment(R.layout.fragment_choose_friend) {
    interface Callback {
        fun onNextClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnChooseFriendNext.setOnClickListener { (activity as? Callback)?.onNextClicked() }
    }
}
