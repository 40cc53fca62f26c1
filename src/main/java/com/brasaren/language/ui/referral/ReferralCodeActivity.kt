/*
 * Reads the stored referral code once in onCreate, shows it, and builds a plain-text share offered
 * through the system chooser.
 */
package com.brasaren.language.ui.referral

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.session.SessionUtils
import com.brasaren.language.R

/** The drawer's "Share app": shows the user's referral code (the dashboard saves it) and shares it with the app's link. */
class ReferralCodeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral_code)
        val code = SessionUtils.getReferralCode(this)
        findViewById<TextView>(R.id.referralCode).text = code
        findViewById<View>(R.id.btnShareReferral).setOnClickListener {
            // The message reuses the code captured at creation, so a code saved later appears only
            // after the screen is reopened.
            val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Learn a new word everyday. " + getString(R.string.app_link) + ", use referral code: " + code)
            startActivity(Intent.createChooser(share, getString(R.string.title_share_app)))
        }
    }
}
