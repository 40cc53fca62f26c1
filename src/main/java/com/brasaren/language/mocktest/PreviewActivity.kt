/*
 * Opens the given path in a WebView that fills the screen, with JavaScript turned on. newIntent
 * packs the path under the same private key that onCreate reads it from.
 */
package com.brasaren.language.mocktest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import org.jetbrains.anko.intentFor

/** Shows a mock test paper (a file by URL). */
class PreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        // With no path the method returns early, and the activity stays open on a blank WebView.
        webView.loadUrl(intent.getStringExtra(EXTRA_PATH) ?: return)
    }

    companion object {
        private const val EXTRA_PATH = "com.brasaren.language:EXTRA_PREVIEW_PATH"

        fun newIntent(context: Context, path: String): Intent = context.intentFor<PreviewActivity>(EXTRA_PATH to path)
    }
}
