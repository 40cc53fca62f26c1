/*
 * Builds a code-entry page. Open looks up the trimmed code with the scan call. If the server
 * returns a video for it, Open starts the player with the video link and the product name.
 */
package com.brasaren.language.ui.worksheets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage
import com.brasaren.language.R
import com.brasaren.language.ui.worksheet.ScannerVideoPlayerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Reads a worksheet's code and plays the video the server keeps for it. */
class WorksheetFragment : Fragment() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            addText("Worksheet code")
            val code = EditText(context).also { it.id = CODE_FIELD; addView(it) }
            addButton("Open") {
                val text = code.text.toString().trim()
                // An empty code stops here with a field error, and no request is made.
                if (text.isEmpty()) { code.error = "Enter the worksheet code"; return@addButton }
                disposables.add(WorksheetApi.get().scan(text).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ answer ->
                        val sheet = answer.responseList
                        // A null product, or one without a videoUrl, is reported as an unknown
                        // code. Network errors show a toast instead.
                        if (sheet?.videoUrl == null) code.error = "No worksheet has this code"
                        else startActivity(Intent(requireContext(), ScannerVideoPlayerActivity::class.java)
                            .putExtra("video_url_link", sheet.videoUrl).putExtra("content_category", sheet.productName))
                    }, { Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show() }))
            }
        }

    override fun onDestroyView() {
        // Clearing drops a pending scan reply, so it cannot set an error on the discarded field or
        // start the player after the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        /**
         * Generated once per process, this id lets the EditText save and restore its text when the
         * view is recreated.
         */
        val CODE_FIELD = View.generateViewId()
    }
}
