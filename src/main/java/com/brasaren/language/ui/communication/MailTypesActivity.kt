/*
 * The first fragment depends on whether a "Subject" extra is present. Each read-mail action
 * replaces it with a compose fragment carrying the mail's fields and the action name, on the back
 * stack, so back returns to the mail.
 */
package com.brasaren.language.ui.communication

import android.os.Bundle
import androidx.core.os.bundleOf
import app.communication.activitylevel.ComposeMailFragment
import app.communication.activitylevel.ReadMailFragment
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity

/** Mail host: a mail from the extras, or compose; a read mail's forward/reply/reply-all opens a prefilled compose. */
class MailTypesActivity : BaseActivity(), ReadMailFragment.OnActionListener {
    override fun getLayout() = R.layout.common_container
    override fun getMenuResId() = 0

    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the current fragment.
        if (savedInstanceState != null) return
        // A mail passed in the extras ("Subject", "To", "Body", "ProfileImage") is shown; otherwise compose.
        val first = if (intent.hasExtra("Subject")) ReadMailFragment().apply { arguments = intent.extras } else ComposeMailFragment()
        supportFragmentManager.beginTransaction().add(R.id.container, first).commit()
    }

    override fun onActionSelected(subject: String, to: String, body: String, profileImage: String, action: String) {
        val compose = ComposeMailFragment().apply {
            // The keys match the extras the read fragment was built from, plus "Action" for
            // forward, reply or reply-all.
            arguments = bundleOf("Subject" to subject, "To" to to, "Body" to body, "ProfileImage" to profileImage, "Action" to action)
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, compose).addToBackStack(null).commit()
    }
}
