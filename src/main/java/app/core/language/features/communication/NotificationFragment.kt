package app.core.language.features.communication

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brasaren.language.R

/** One notification type's page; the type name comes in "bundle_key_notification_type". */
class NotificationFragment : Fragment(R.layout.fragment_notification) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.notificationType).text = arguments?.getString("bundle_key_notification_type")
    }
}
