/*
 * Declares a screen with the shared container-and-app-bar layout, whose setup adds no content, so
 * the container stays empty.
 */
package com.brasaren.language.ui.voicechat

import android.os.Bundle
import com.brasaren.language.R
import app.client.language.base.activity.BaseActivity

class VoiceChatActivity : BaseActivity() {
    override val layout: Int = R.layout.common_container_with_app_bar
    override val menuId: Int = 0

    override fun initView(savedInstanceState: Bundle?) {

    }
}
