/*
 * Hosts WhatsNewFragment in the shared app-bar container layout. initView sets up the toolbar,
 * takes the title from the title_activity_whats_new string and adds the fragment.
 */
package com.brasaren.language.ui.whatsnew

import android.os.Bundle

import com.brasaren.language.R

import com.brasaren.language.ui.news.WhatsNewFragment
import com.brasaren.language.core.base.BaseActivity

import o.a.b.b.g.k

class WhatsNewActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.common_container_with_app_bar
    override fun getMenuResId(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        setupToolbar()
        supportActionBar?.title = k.d(this, R.string.title_activity_whats_new)

        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy in common_container.
        if (savedInstanceState == null) {
            val fragment = WhatsNewFragment()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }
}
