/*
 * The whole screen is one WebView created in code. The URL and title come from the extras set by
 * newIntent, and createIntent builds the same intent.
 */
package com.brasaren.language.ui.garrilor.support

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Shows one attachment (image, document or link) from its URL in a web view. */
class AttachmentViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing URL becomes an empty string, so the title fallback and the path check never
        // see null.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        // A missing or empty title falls back to the URL's last part, e.g. ".../docs/report.pdf"
        // gives "report.pdf".
        title = intent.getStringExtra(EXTRA_TITLE).takeUnless { it.isNullOrEmpty() } ?: url.substringAfterLast('/')
        setContentView(WebView(this).apply {
            settings.javaScriptEnabled = true
            loadUrl(if (url.startsWith("/")) "file://$url" else url)
        })
    }

    companion object {
        const val EXTRA_URL = "com.brasaren.language:EXTRA_ATTACHMENT_URL"
        const val EXTRA_TYPE = "com.brasaren.language:EXTRA_ATTACHMENT_TYPE"
        const val EXTRA_TITLE = "com.brasaren.language:EXTRA_ATTACHMENT_TITLE"

        @JvmStatic
        fun newIntent(context: Context, url: String?, type: String?, title: String?): Intent =
            Intent(context, AttachmentViewerActivity::class.java)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_TITLE, title)

        @JvmStatic
        fun createIntent(context: Context, url: String?, type: String?, title: String?): Intent = newIntent(context, url, type, title)
    }
}
