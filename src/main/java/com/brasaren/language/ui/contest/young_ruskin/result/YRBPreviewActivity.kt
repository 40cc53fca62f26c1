/*
 * Shows a web page in a WebView and offers a download action in the options menu. The URL and an
 * optional type arrive as intent extras set by createIntent. When the type is "YRBCONTEST", the
 * activity also asks the contest view model for a report, with "v" on open and "y" on download.
 * Submit state is observed through resultObserver, and page loading drives a progress bar through
 * the chrome and view clients. Downloads start CertificateDownloadService, first requesting
 * storage permissions with request code 74 when they are missing.
 */
package com.brasaren.language.ui.contest.young_ruskin.result

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.learning.client.core.base.BaseActivity3
import brasaren.contest.ContestLevelViewModel
import app.learning.client.features.contest.gallery.result.StoragePermissions
import app.learning.client.features.session.SessionUtils
import com.brasaren.language.R
import o.a.b.b.g.k
import org.jetbrains.anko.intentFor
import permissions.dispatcher.PermissionUtils
import okhttp3.ResponseBody

class YRBPreviewActivity : BaseActivity3<ContestLevelViewModel>() {
    override fun isProcessing(processing: Boolean) {
    }
    /**
     * Stays empty unless the intent carries a "type" extra; only the value "YRBCONTEST" changes
     * behaviour.
     */
    var type: String=""
    override val layout: Int
        get() = R.layout.activity_web_redirect

    override fun menuId(): Int {
        // This menu supplies the action_download item handled in onOptionsItemSelected.
        return R.menu.activity_menu_mock_test_download
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item != null && item.itemId == R.id.action_download) {
            // The report request applies only to contest previews; the download below runs for
            // every type.
            if(type=="YRBCONTEST")
            {
                val isNetworkAvailable = k.i(this)
                if (isNetworkAvailable) {
                    val viewModel = contestViewModel
                    if (null != viewModel) {
                        viewModel.loadReport(SessionUtils.getUserId(this).toString(), "y")
                    }
                } else {
                    val toast = Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            // Without the storage permissions, the request goes out with code 74, and
            // onRequestPermissionsResult resumes the download once all of them are granted.
            val hasPermission = PermissionUtils.hasSelfPermissions(this,
                    *StoragePermissions.permissions)
            if (hasPermission) {
                startService(CertificateDownloadService.createIntent(this, intent.getStringExtra("web_url"), "DownloadManager/"))
            } else {
                ActivityCompat.requestPermissions(this,
                        StoragePermissions.permissions,
                        74)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code, or any denied permission, leaves the download unstarted.
        if (requestCode == 74 && PermissionUtils.verifyPermissions(*grantResults)) {
            startService(CertificateDownloadService.createIntent(this,
                    intent.getStringExtra("web_url"), "DownloadManager/"))
        }
    }
     private val resultObserver = object : Observer<ResponseBody> {
        override fun onChanged(state: ResponseBody?) {
            YRBPreviewActivity.handleResult(this@YRBPreviewActivity, state)
        }
    }
    override fun showMessage(messageId: Int) {
        val toast = Toast.makeText(this, messageId, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun setup(savedInstanceState: Bundle?) {
        // The view model must be assigned here before contestViewModel is read on the next line,
        // which asserts it is non-null.
        viewModel = ViewModelProviders.of(this)[ContestLevelViewModel::class.java]
        val result = contestViewModel!!.submitState
        // Removing the observer first keeps a repeated setup call from registering the same
        // observer twice.
        result.removeObserver(resultObserver)
        result.observe(this, resultObserver)

        setupViews()
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)

        val redirectURL = intent.getStringExtra("web_url")
        // When the extra is absent, type keeps its empty default.
        if (intent.getStringExtra("type") != null)
            type = intent.getStringExtra("type")

        // JavaScript is enabled, and the page is laid out at overview width with built-in zoom
        // controls.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Enable zooming
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true

        // Mirrors the download action's branching, but requests the report with "v" when the
        // screen opens.
        if(type=="YRBCONTEST"){
        val isNetworkAvailable = k.i(this)
        if (isNetworkAvailable) {
            val viewModel = contestViewModel
            if (null != viewModel) {
                viewModel.loadReport(SessionUtils.getUserId(this).toString(), "v")
            }
        } else {
            val toast = Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT)
            toast.show()
        }}

        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                findViewById<ProgressBar>(R.id.webProgress).progress = progress
                // At 100, the progress bar is passed to k.b, just as onPageFinished does.
                if (progress == 100) {
                    k.b(findViewById<ProgressBar>(R.id.webProgress))
                }
                super.onProgressChanged(view, progress)
            }
        }

        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                k.b(findViewById<ProgressBar>(R.id.webProgress))
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                k.h(findViewById<ProgressBar>(R.id.webProgress))
            }
        }
        // The URL is loaded last, after both clients are attached, so the first page start already
        // updates the progress bar.
        findViewById<WebView>(R.id.webView).loadUrl(redirectURL)
    }

    companion object {

        fun createIntent(context: Context, url: String, type: String): Intent {
            return context.intentFor<YRBPreviewActivity>("web_url" to url, "type" to type)
        }

        private fun handleResult(activity: YRBPreviewActivity, state: ResponseBody?) {
        }
    }

}
