/*
 * Shows the user's QR code screen by adding UserQRCodeFragment to the common container. This
 * happens only on first creation, so a recreated activity keeps the fragment the fragment manager
 * restores instead of adding a second one.
 */
package com.brasaren.language.ui.profile.qr

import android.os.Bundle

import com.brasaren.language.R

import app.core.main.features.account.qr.UserQRCodeFragment
import app.core.main.base.activity.BaseActivity

class UserQRCodeActivity : BaseActivity() {
    override fun getMenuRes(): Int = 0

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val fragment = UserQRCodeFragment()
            supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
        }
    }
}
