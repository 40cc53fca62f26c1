/*
 * Hosts the video gallery fragment in one container, adding it only on first creation so a
 * recreated activity keeps the restored fragment.
 */
package com.brasaren.language.ui.contest.young_ruskin

import android.os.Bundle
import app.learning.client.core.base.BaseActivity
import app.contest.gallery.VideoGalleryFragment
import com.brasaren.language.R

class RuskinVideoGalleryActivity : BaseActivity() {

    override fun setup(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val fragment = VideoGalleryFragment()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
        }
    }

    override val layout: Int
        get() = R.layout.common_container

    override fun menuId(): Int {
        return 0
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is VideoGalleryFragment) {
            // While the fragment reports it is not in its normal screen state, back only calls
            // showSystemUI and the activity stays open; a second back then closes it.
            if (!fragment.isNormalScreen) {
                fragment.showSystemUI()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
}
