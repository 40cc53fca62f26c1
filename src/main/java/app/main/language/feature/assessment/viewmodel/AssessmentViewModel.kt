/*
 * Loads a level's questions and submits a result sheet, each through into, which subscribes on the
 * IO scheduler and posts the outcome to one LiveData on the main thread. Subscriptions are cleared
 * with the ViewModel.
 */
package app.main.language.feature.assessment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.api.CommunicationService
import app.main.language.core.data.AssessmentData
import app.quiz.model.AssessmentResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import timber.log.Timber

/** Loads a level's MCQ assessment and submits the answer sheet. */
class AssessmentViewModel : ViewModel() {
    private val service = CommunicationService.get()
    private val disposables = CompositeDisposable()
    private val questions = MutableLiveData<AssessmentData>()
    private val submitted = MutableLiveData<ResponseBody>()

    /**
     * Screens get read-only views; submitOperation carries the raw response body of the
     * submission.
     */
    fun questions(): LiveData<AssessmentData> = questions
    fun submitOperation(): LiveData<ResponseBody> = submitted

    /**
     * A successful response with no responseList becomes an empty AssessmentData, so null in
     * questions can only come from a failed request.
     */
    fun getData(level: String) = service.getLevelAssessment(level).map { it.responseList ?: AssessmentData() }.into(questions)

    fun submitQuiz(result: AssessmentResult) = service.submitLevelAssessment(result).into(submitted)

    /** A failed request posts null, which the screen reads as no answer. */
    private fun <T : Any> Single<T>.into(target: MutableLiveData<T>) {
        disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ target.value = it }, { Timber.e(it); target.value = null }))
    }

    override fun onCleared() = disposables.clear()
}
