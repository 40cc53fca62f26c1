/*
 * Fills the screen with a WebView that loads either a URL passed directly or a legal document's
 * path on the configured server base URL.
 */
package com.brasaren.language.ui.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.attachment.LegalDocument
import app.core.network.ServerConfig

/** Shows one of the app's legal or contact pages. */
class WebRedirectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A direct URL wins. Its title comes from EXTRA_TITLE, and the method returns before the
        // document extra is read.
        intent.getStringExtra(EXTRA_URL)?.let { url ->
            title = intent.getStringExtra(EXTRA_TITLE)
            WebView(this).also { setContentView(it) }.loadUrl(url)
            return
        }
        // Without a URL, the document extra must be present and name a LegalDocument constant, as
        // createIntent provides. Otherwise this line throws.
        val document = LegalDocument.valueOf(intent.getStringExtra(EXTRA_DOCUMENT)!!)
        title = document.title
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(ServerConfig.baseUrl + document.path)
    }

    companion object {
        const val EXTRA_TITLE = "com.brasaren.language:EXTRA_TITLE"
        const val EXTRA_URL = "com.brasaren.language:EXTRA_URL"
        private const val EXTRA_DOCUMENT = "com.brasaren.language:EXTRA_LEGAL_DOCUMENT"

        fun createIntent(context: Context, document: LegalDocument): Intent =
            Intent(context, WebRedirectActivity::class.java).putExtra(EXTRA_DOCUMENT, document.name)
    }
}
