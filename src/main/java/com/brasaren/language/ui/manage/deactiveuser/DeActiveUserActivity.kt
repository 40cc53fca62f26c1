/*
 * Puts DeActiveUserFragment in the shared app-bar container with no menu. It adds the fragment
 * only when there is no saved state, so a restored screen does not get a second copy.
 */
package com.brasaren.language.ui.manage.deactiveuser

import android.os.Bundle
import client.android.app.base.activity.BaseActivity
import com.brasaren.language.R

class DeActiveUserActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.common_container, DeActiveUserFragment()).commit()
        }
    }
}
