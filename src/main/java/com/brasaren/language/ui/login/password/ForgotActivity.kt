/*
 * Screen for a forgot-username or forgot-password request, built on BaseActivity2, acting as the
 * ForgotView for the ForgotPresenter it creates. initViews sets up the toolbar with a close icon,
 * reads the mode from the "forgot_user_action" intent extra, and then picks the title and input
 * hint for that mode. The send button hands the activity to sendRequest. isProcessing passes the
 * progress bar to k.h when true and to k.b when false.
 */
package com.brasaren.language.ui.login.password

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.app.main.base.activity.BaseActivity2
import com.app.main.base.presenter.ContentPresenter
import com.app.main.feature.login.forgot.ForgotPresenter
import com.app.main.feature.login.forgot.ForgotView
import com.brasaren.language.R
import kotlinx.android.synthetic.main.activity_forgot.*
import o.a.b.b.g.k

class ForgotActivity : BaseActivity2(), ForgotView{

    /**
     * Stays FORGOT_USERNAME when the intent has no "forgot_user_action" extra; initViews
     * overwrites it before the title and hint are chosen.
     */
    private var forgotType = ForgotType.FORGOT_USERNAME

    enum class ForgotType(@StringRes val hintResId: Int) {
        FORGOT_PASSWORD(R.string.hint_password),
        FORGOT_USERNAME(R.string.hint_username)
    }

    override fun getLayout(): Int {
        return R.layout.activity_forgot
    }

    override fun getMenuId(): Int {
        return 0
    }

    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) {
            k.h(forgotProgressBar)
        } else {
            k.b(forgotProgressBar)
        }
    }

    override fun showMessage(@StringRes messageRes: Int) {
    }

    override fun createPresenter(): ContentPresenter {
        return ForgotPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        val extra = intent.getStringExtra("forgot_user_action")
        if (extra != null) {
            // valueOf needs the extra to match a constant name exactly, such as "FORGOT_PASSWORD";
            // any other string throws IllegalArgumentException during initViews.
            forgotType = ForgotType.valueOf(extra)
        }
        if (forgotType == ForgotType.FORGOT_PASSWORD) {
            title = "Forgot password"
            inputForgot.hint = k.d(this, R.string.hint_username)
        } else {
            title = "Forgot username"
            inputForgot.hint = k.d(this, R.string.hint_email)
        }
        fabSendMail.setOnClickListener {
            sendRequest(this@ForgotActivity)
        }
    }

    fun sendRequest(activity: ForgotActivity) {}
}
