/*
 * Shows the word-of-day image named by the intent's WodData in a dialog-sized window and lets the
 * user share it. initView sizes the window, then loads the image URL as a Bitmap into imageTarget.
 * When the bitmap arrives, imageTarget writes it to a JPEG in app-specific storage, turns that
 * file into a content URI kept in shareUri, shows the image and reveals the share controls. The
 * imgBtnShareWhatsApp handler reads shareUri at click time, so it shares only after that load has
 * finished and the file was written.
 */
package com.brasaren.language.ui.wod

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider

import app.core.network.ServerConfig
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton

import com.brasaren.language.R
import com.brasaren.language.ui.profile.SessionManager

import com.brasaren.language.ui.profile.SessionUtils
import com.brasaren.language.ui.wordofday.WodData
import com.brasaren.language.ui.wordofday.WodShareListener
import com.brasaren.language.core.base.BaseActivity

import o.a.b.b.g.k

import java.io.File
import java.io.FileOutputStream
import java.util.Date

class WodDialogActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_wod_dialog
    override fun getMenuResId(): Int = 0

    private val mSessionManager by lazy { SessionManager(this) }
    private var wodData: WodData? = null
    /**
     * This stays null until imageTarget has written the JPEG. The imgBtnShareWhatsApp handler
     * treats null as not ready.
     */
    private var shareUri: Uri? = null

    private val imageTarget: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            // This runs before the file write, so Date() with the pattern dd-MM-yyyy goes under
            // prefKeyWodLastShownDate in prefs::session even if saving the image then fails.
            k.b(mSessionManager, "prefs::session", "prefKeyWodLastShownDate", k.a(Date(), "dd-MM-yyyy", null, 2))

            // The file name is fixed inside the app's external pictures directory, so each load
            // overwrites the previous share image instead of adding files.
            val f = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_wod.jpg")

            var path: String? = null
            var fos: FileOutputStream? = null

            try {
                fos = FileOutputStream(f)
                // Quality is 90 out of 100. path is set only if compress returns without throwing,
                // and the finally block closes the stream whenever it was opened.
                resource.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                path = f.path
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                fos?.close()
            }

            // Stays null when writing the JPEG failed, which makes the WhatsApp button show
            // "Unable to build share image" instead of sharing. The file is handed on through the
            // app's FileProvider, whose read grant the share intent carries.
            shareUri = if (path != null) FileProvider.getUriForFile(this@WodDialogActivity, "com.brasaren.language.fileprovider", f) else null

            findViewById<ImageView>(R.id.imgWod).setImageBitmap(resource)
            k.b(findViewById<View>(R.id.wodProgress))

            k.h(findViewById<MaterialButton>(R.id.imgBtnShareFacebook))
            k.h(findViewById<MaterialButton>(R.id.imgBtnShareWhatsApp))
            k.h(findViewById<TextView>(R.id.shareNow))

            // This listener is attached only here, so imgBtnShareFacebook does nothing until the
            // bitmap has loaded. It receives the in-memory bitmap rather than the file URI.
            findViewById<MaterialButton>(R.id.imgBtnShareFacebook).setOnClickListener(
                WodShareListener(
                    this@WodDialogActivity,
                    resource
                )
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        intent?.let {
            // The dialog takes 90% of the screen width and 70% of its height. On a 1080x2340
            // screen that is 972x1638 pixels, and the same size is passed to override so the
            // bitmap is requested at that size.
            val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
            val height = (resources.displayMetrics.heightPixels * 0.70).toInt()
            window.setLayout(width, height)

            k.h(findViewById<View>(R.id.wodProgress))

            wodData = it.getParcelableExtra("com.brasaren.language:EXTRA_WOD")
            if (wodData != null) {
                k.a(this)
                    .asBitmap()
                    .load(ServerConfig.resolve(wodData!!.imageUrl))
                    .override(width, height)
                    .into(imageTarget)
            } else {
                // Without WodData there is nothing to show, so finish closes the dialog, although
                // the click listeners below are still set before it goes.
                finish()
            }
        }

        // The listener is set while the image is still loading, so shareUri is read fresh on each
        // click.
        findViewById<MaterialButton>(R.id.imgBtnShareWhatsApp).setOnClickListener {
            val uri = shareUri
            if (uri != null) {
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    setPackage("com.whatsapp")
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // The text sent with the image includes the app_link string and the user's
                    // referral code from SessionUtils.
                    putExtra(
                        Intent.EXTRA_TEXT, "Learn a new word everyday. Download LinguaNest app. " +
                            getString(R.string.app_link) +
                            ", use referral code: " +
                            SessionUtils.getReferralCode(this@WodDialogActivity)
                    )
                    type = "image/jpeg"
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }

                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    Toast
                        .makeText(this@WodDialogActivity, "WhatsApp application not found", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast
                    .makeText(this@WodDialogActivity, "Unable to build share image", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        findViewById<ImageButton>(R.id.imgBtnCloseWod).setOnClickListener { finish() }
    }

    companion object {
    }
}
