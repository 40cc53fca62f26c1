/*
 * Fetches a mock test's questions and submits its answers, publishing each request's progress
 * through its own LiveData of Resource values. Both calls go through repository, run on the io
 * scheduler and deliver on the main thread. Fetched questions are also handed to AssessmentActions
 * before observers hear of them. A null downloadId becomes an empty string in the request path.
 * Pending requests are disposed when the view model is cleared.
 */
package app.mocktest.intro

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.data.Resource
import app.lang.learning.feature.assessment.data.AssessmentActions
import com.app.language.mocktest.submit.SubmitRequest
import com.app.language.ui.data.model.Question
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/** A student's mock test: its questions and the submission of the answers. */
class AssessmentViewModel : ViewModel() {
    val questionsResult = MutableLiveData<Resource<List<Question>>>()
    val submitResult = MutableLiveData<Resource<ResponseBody>>()
    val repository = Repository()
    private val disposables = CompositeDisposable()

    inner class Repository {
        fun getQuestions(downloadId: String?) {
            questionsResult.value = Resource.Loading(true)
            MockTestApi.getInstance().getQuestions(downloadId ?: "")
                .map { it.responseList ?: emptyList() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stored before Success is posted, so an observer that reacts to Success by
                    // reading AssessmentActions, as the question pager does, sees the new list.
                    AssessmentActions.updateQuestions(it)
                    // Loading(false) is posted just before the result on both paths, so the last
                    // value an observer sees is Success or Failure.
                    questionsResult.value = Resource.Loading(false)
                    questionsResult.value = Resource.Success(it)
                }, {
                    questionsResult.value = Resource.Loading(false)
                    questionsResult.value = Resource.Failure(it)
                })
                .addTo(disposables)
        }

        fun submitAnswers(request: SubmitRequest, userId: String, downloadId: String?) {
            // Unlike getQuestions, no Loading(false) is posted here; Success or Failure follows
            // Loading(true) directly.
            submitResult.value = Resource.Loading(true)
            MockTestApi.getInstance().submitAnswers(request, userId, downloadId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ submitResult.value = Resource.Success(it) }, { submitResult.value = Resource.Failure(it) })
                .addTo(disposables)
        }
    }

    /**
     * Stops both kinds of request so neither writes to LiveData after the view model is cleared.
     */
    override fun onCleared() = disposables.clear()
}
