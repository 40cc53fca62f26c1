/*
 * Hosts WodFragment in the shared app-bar container, with the title taken from title_activity_wod.
 * Unlike the other container screens, it does not call setupToolbar, and it first hands the
 * toolbar_app_icon view to k.b.
 */
package com.brasaren.language.ui.wod

import android.os.Bundle
import android.view.View

import com.brasaren.language.R

import com.brasaren.language.ui.wordofday.WodFragment
import com.brasaren.language.core.base.BaseActivity

import o.a.b.b.g.k

class WodActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.common_container_with_app_bar
    override fun getMenuResId(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        val logo = findViewById<View>(R.id.toolbar_app_icon)
        k.b(logo)

        supportActionBar?.title = k.d(this, R.string.title_activity_wod)

        // This is skipped on recreation, because the restored fragment is already in
        // common_container.
        if (savedInstanceState == null) {
            val fragment = WodFragment()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }
}
