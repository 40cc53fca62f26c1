/*
 * Submits one finished spell-up game off the main thread and posts either the returned QuizResult
 * to results or the error to failure, both on the main thread.
 */
package app.main.core.feature.quiz

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.main.feature.contest.ContestApi
import app.main.core.feature.quiz.model.ContestSubmission
import app.main.core.feature.quiz.model.result.QuizResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** Sends a finished spell-up game and posts the score the server gives back, or the failure. */
class QuizViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Exposed as LiveData but created mutable; submit casts back to post, so only this class
     * writes them.
     */
    val results: LiveData<QuizResult> = MutableLiveData()
    val failure: LiveData<Throwable> = MutableLiveData()

    fun submit(submission: ContestSubmission) {
        disposables.add(ContestApi.Factory.get().submitSpellUp(submission)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (results as MutableLiveData).value = it }, { Timber.e(it); (failure as MutableLiveData).value = it }))
    }

    /**
     * Clearing drops a pending submission when the ViewModel ends, so nothing is posted
     * afterwards.
     */
    override fun onCleared() = disposables.clear()
}
