/*
 * Fetches the reading text only when the type has one, and otherwise uses an empty text. flatMap
 * then chains the question request after it, so the questions load only once the text is in, and
 * both are published together in one QuestionListData. A failure in either step is logged and
 * publishes an empty list with an empty text.
 */
package app.language.main.ui.assessment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.assessment.ui.AssessmentApi
import app.data.assessment.AssessmentType
import app.downloads.ContentApi
import app.lang.learning.core.model.QuestionListData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** Loads the questions of an assessment type and, when it has one, its reading text. */
class AssessmentViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    val state = MutableLiveData<QuestionListData>()

    fun loadAssessment(type: AssessmentType) {
        // ResponseBody.string() reads the whole body into a String.
        val text = if (type.hasText()) ContentApi.getInstance().fetchContentRx(type.textPath()).map { it.string() } else Single.just("")
        disposables.add(text.flatMap { description ->
            AssessmentApi.getInstance().getAssessment(type.id ?: "").map { QuestionListData(it.responseList ?: emptyList(), description) }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state.value = it }, { Timber.e(it); state.value = QuestionListData(emptyList(), "") }))
    }

    override fun onCleared() = disposables.clear()
}
