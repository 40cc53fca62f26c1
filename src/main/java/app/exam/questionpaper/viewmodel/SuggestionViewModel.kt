/*
 * Loads suggested files for a class and subject into a LiveData of Resource states. The nested
 * Repository writes to the same contents LiveData that the ViewModel exposes. Every request is
 * added to the shared CompositeDisposable, which onCleared clears.
 */
package app.exam.questionpaper.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.content.model.QuestionPaperFile
import app.exam.api.ExamApi
import com.brasaren.language.ui.profile.ProfileManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/** Suggested files for the signed-in user's class. */
class SuggestionViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Read on every access, so a change to the stored class shows up on the next load.
     */
    val classId: String get() = ProfileManager(getApplication()).whichClass
    val scope = CompositeDisposable()
    val contents = MutableLiveData<Resource<List<QuestionPaperFile>>>()
    val repository = Repository(contents)

    class Repository(private val contents: MutableLiveData<Resource<List<QuestionPaperFile>>>) {
        fun loadSuggestions(contentClassId: String, subjectName: String, scope: CompositeDisposable) {
            contents.value = Resource.Loading(true)
            ExamApi.getInstance().getSuggestions(contentClassId, subjectName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent { _, _ -> contents.value = Resource.Loading(false) }
                .subscribe({ contents.value = Resource.Success(it.responseList.orEmpty()) }, { contents.value = Resource.Failure(it) })
                .addTo(scope)
        }
    }

    override fun onCleared() = scope.clear()
}
