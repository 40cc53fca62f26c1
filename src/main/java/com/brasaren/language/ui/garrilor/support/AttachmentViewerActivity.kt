package com.brasaren.language.ui.garrilor.support

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.assignment.detail2.ContentViewerFragment
import app.base.activity.BaseActivity
import com.brasaren.language.R

/** Shows one attachment (image, video, text, document or audio) by its path and type. */
class AttachmentViewerActivity : BaseActivity() {

    companion object {
        private const val EXTRA_PATH = "attachment_path"
        private const val EXTRA_TYPE = "attachment_type"
        private const val EXTRA_TITLE = "attachment_title"

        fun newIntent(context: Context, path: String, type: String, title: String): Intent =
            Intent(context, AttachmentViewerActivity::class.java)
                .putExtra(EXTRA_PATH, path).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_TITLE, title)

        fun createIntent(context: Context, path: String, type: String, title: String): Intent = newIntent(context, path, type, title)
    }

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenu3() = 0

    override fun onCreateInitialFragment(savedInstanceState: Bundle?) {
        title = intent.getStringExtra(EXTRA_TITLE)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.common_container,
                ContentViewerFragment.newInstance(intent.getStringExtra(EXTRA_TYPE)!!, intent.getStringExtra(EXTRA_PATH)!!)).commit()
    }
}
