/*
 * Runs each class-test request on the IO scheduler and hands its outcome to one LiveData on the
 * main thread, through two helpers. into serves create, submission check and upload, and also
 * drives the shared loading flag and the error message. list serves the test and result lists and
 * wraps the outcome in Resource states. A screen calls a public method and observes the matching
 * read-only property, and every subscription is added to compositeDisposable.
 */
package app.core.main.feature.classtest.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseRxViewModel
import app.common.data.Resource
import app.core.main.feature.classtest.ClassTestApi
import app.core.main.feature.classtest.ClassTestApi.ClassTest
import app.exam.model.AnswerSheet
import app.exam.model.ExamSubmission
import app.exam.model.sheet.ResultInfo
import client.android.app.feature.classtest.model.upload.UploadStatus
import com.brasaren.language.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import timber.log.Timber

/** Class tests of the teacher and student screens, the create screen and the marking screen. */
class ClassTestViewModel : BaseRxViewModel() {
    private val api = ClassTestApi.getInstance()

    private val created = MutableLiveData<ResponseBody>()
    private val status = MutableLiveData<UploadStatus>()
    private val result = MutableLiveData<ResponseBody>()
    private val tests = MutableLiveData<Resource<List<ClassTest>>>()
    private val results = MutableLiveData<Resource<List<ResultInfo>>>()

    /**
     * Typed as LiveData so screens can observe but not post; only the two helpers write the
     * backing fields.
     */
    val createdResponse: LiveData<ResponseBody> get() = created
    val uploadStatus: LiveData<UploadStatus> get() = status
    val uploadResult: LiveData<ResponseBody> get() = result
    val classTests: LiveData<Resource<List<ClassTest>>> get() = tests
    val testResults: LiveData<Resource<List<ResultInfo>>> get() = results

    private fun <T> Single<T>.into(target: MutableLiveData<T>) {
        // Set before subscribing, so the spinner shows while the request runs; both outcomes set
        // it back to false.
        loading.value = true
        // On failure the target keeps its previous value; only the error is logged and the generic
        // message resource is posted.
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loading.value = false; target.value = it },
                { Timber.e(it); loading.value = false; message.value = R.string.err_message })
            .addTo(compositeDisposable)
    }

    private fun <T> Single<List<T>>.list(target: MutableLiveData<Resource<List<T>>>) {
        // On success the target receives Loading(false) and then Success, so an observer sees
        // loading end before the data arrives; failure ends the same way with Failure.
        target.value = Resource.Loading(true)
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ target.value = Resource.Loading(false); target.value = Resource.Success(it) },
                { target.value = Resource.Loading(false); target.value = Resource.Failure(it) })
            .addTo(compositeDisposable)
    }

    fun createClassTest(classTest: ExamSubmission) = api.createClassTest(classTest).into(created)

    fun checkTestSubmissionStatus(userId: String, testId: String) = api.checkSubmission(userId, testId).into(status)

    fun uploadAssignment(sheet: AnswerSheet) = api.insertAnswerSheet(sheet).into(result)

    /**
     * Teacher and student lists both post into the same tests LiveData; a null responseList
     * becomes an empty list, so Success always carries a list.
     */
    fun loadTeacherTests(teacherId: String) = api.getTeacherTests(teacherId).map { it.responseList.orEmpty() }.list(tests)

    fun loadStudentTests(studentId: String) = api.getStudentTests(studentId).map { it.responseList.orEmpty() }.list(tests)

    fun loadResults(testId: String) = api.getResults(testId).map { it.responseList.orEmpty() }.list(results)
}
