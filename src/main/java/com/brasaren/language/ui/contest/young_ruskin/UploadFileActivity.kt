/*
 * Passes the "action" and "filePath" intent extras to an upload fragment as arguments under the
 * same keys, adding the fragment only on first creation.
 */
package com.brasaren.language.ui.contest.young_ruskin

import android.os.Bundle
import androidx.core.os.bundleOf
import app.learning.client.core.base.BaseActivity
import app.contest.gallery.UploadFileFragment
import com.brasaren.language.R

class UploadFileActivity : BaseActivity() {

    override fun setup(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            // Both extras must be present, because assigning them to a non-null String throws if
            // either is absent; onUploadRequested in YoungRuskinBondActivity always sets both.
            val action: String = intent.getStringExtra("action")
            val filePath: String = intent.getStringExtra("filePath")
            val fragment = UploadFileFragment()
            fragment.arguments = bundleOf("action" to action, "filePath" to filePath)
            supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }
    }

    override val layout: Int
        get() = R.layout.common_container_with_app_bar

    override fun menuId(): Int {
        return 0
    }
}
