/*
 * Loads a question paper for a paper id and curriculum id and publishes its progress through
 * questionPaper as Resource values. A call to loader.load first posts Loading(true) and runs the
 * request on the io scheduler. Loading(false) then arrives on the main thread whether the request
 * succeeds or fails, followed by Success or Failure. Subscriptions share one CompositeDisposable,
 * which is cleared with the view model.
 */
package app.main.language.feature.curriculum.detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.exam.api.ExamApi
import app.main.language.feature.exam.model.QuestionPaper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/** The exam centre's question paper of the signed-in user's curriculum. */
class CurriculumViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * load takes its own arguments, so these two fields matter only where callers pass them in.
     */
    var paperId = "1"
    /**
     * Read from ProfileManager's whichClass once, when the view model is created.
     */
    var curriculumId: String = com.brasaren.language.ui.profile.ProfileManager(application).whichClass
    val questionPaper = MutableLiveData<Resource<QuestionPaper>>()
    private val disposables = CompositeDisposable()

    val loader = Loader()

    inner class Loader {
        fun load(paperId: String, curriculumId: String) {
            questionPaper.value = Resource.Loading(true)
            ExamApi.getInstance().getQuestionPaper(paperId, curriculumId)
                .map { it.responseList!! }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent { _, _ -> questionPaper.value = Resource.Loading(false) }
                .subscribe({ questionPaper.value = Resource.Success(it) }, { questionPaper.value = Resource.Failure(it) })
                .addTo(disposables)
        }
    }

    /**
     * Disposes pending requests so that no result is written after the view model is gone.
     */
    override fun onCleared() = disposables.clear()
}
