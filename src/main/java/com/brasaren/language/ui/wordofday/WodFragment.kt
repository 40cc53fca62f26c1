/*
 * Requests today's word, with the date formatted dd-MM-yyyy, from the dashboard API off the main
 * thread. The text views and the image are filled on the main thread.
 */
package com.brasaren.language.ui.wordofday

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.network.ServerConfig
import app.dashboard2.DashboardApi
import app.util.currentDate
import com.bumptech.glide.Glide
import com.brasaren.language.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** The word-of-the-day page hosted by WodActivity: today's word, meaning, example and image. */
class WodFragment : Fragment(R.layout.fragment_wod) {
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null responseList leaves the layout's own contents in place. Errors are only logged.
        disposables.add(DashboardApi.getInstance().wordOfDay(currentDate("dd-MM-yyyy"))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                answer.responseList?.let { wod ->
                    view.findViewById<TextView>(R.id.wordOfTheDay).text = wod.word
                    view.findViewById<TextView>(R.id.wordBrasaren).text = wod.meaning
                    view.findViewById<TextView>(R.id.textWOTDDescription).text = wod.example
                    // The image path goes through ServerConfig.resolve before Glide loads it into
                    // the view.
                    Glide.with(this).load(ServerConfig.resolve(wod.imageUrl)).into(view.findViewById<ImageView>(R.id.imageWOTD))
                }
            }, { Timber.e(it) }))
    }

    override fun onDestroyView() {
        // Clearing when the view is destroyed drops a pending reply, so the callback never touches
        // views that are gone. Clear, not dispose, keeps the container usable for the next view.
        disposables.clear()
        super.onDestroyView()
    }
}
