/*
 * Shows a communication list. When the list reports a notification type, a NotificationFragment
 * for that type replaces it and is put on the back stack. Back pops that entry and resets the
 * toolbar title and style.
 */
package com.brasaren.language.ui.teachercommunication

import android.os.Bundle
import app.core.language.base.activity.BaseActivity
import app.core.language.features.communication.CommunicationListFragment
import app.core.language.features.communication.NotificationFragment
import app.core.language.features.notification.model.NotificationType
import com.brasaren.language.R

class TeacherCommunicationActivity : BaseActivity(), CommunicationListFragment.Listener {

    override fun getHeaderMode() = 0

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    /**
     * Does nothing; the list fragment is added in onCreate after super.onCreate instead.
     */
    override fun setupViews(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val listFragment = CommunicationListFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.common_container, listFragment)
            transaction.commit()
        }
    }

    override fun onTypeSelected(type: NotificationType) {
        // Runs before the new transaction, so whatever clearBackStack removes is gone before the
        // notification screen is pushed.
        clearBackStack()

        val notificationsFragment = NotificationFragment()
        val bundle = Bundle()
        // The type travels as its enum name under this key, for NotificationFragment to read.
        bundle.putString("bundle_key_notification_type", type.name)
        notificationsFragment.arguments = bundle

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, notificationsFragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the back navigation, so the title and toolbar are reset whether the pop
        // returned to the list or closed the screen.
        toolbarTitle = ""
        restoreToolbar()
    }

}
