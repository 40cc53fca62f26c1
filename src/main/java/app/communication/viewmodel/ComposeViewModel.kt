/*
 * Loads an institute's mail recipients into read-only LiveData maps and posts the result of
 * sending drafts. Every request goes through the private into helper. It runs the request on the
 * IO scheduler and delivers on the main thread. Failures are only logged and leave the target
 * unchanged, and the subscription is kept until the view model is cleared.
 */
package app.communication.viewmodel

import app.util.keyedByName
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.api.MailDraft
import app.school.data.Detail
import app.school.data.Student
import app.school.data.Teacher
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import timber.log.Timber

/** Recipients of the compose screen (groups with their students, or teachers) and sending. */
class ComposeViewModel : ViewModel() {

    private val service = MailService.get()
    private val disposables = CompositeDisposable()

    val groupMapData: LiveData<Map<String, Detail>> = MutableLiveData()
    val studentMapData: LiveData<Map<String, Student>> = MutableLiveData()
    val teacherMapData: LiveData<Map<String, Teacher>> = MutableLiveData()
    val sentData: LiveData<ResponseBody> = MutableLiveData()

    fun fetchGroups(instituteId: String) {
        // cache() lets the group map and the student chain share one group request instead of
        // firing two; a null list counts as empty.
        val groups = service.getGroups(instituteId).map { it.responseList ?: emptyList() }.cache()
        groups.map { list -> list.associateBy { it.name } }.into(groupMapData)
        // Groups are queried one at a time, in order. Any failed student request fails the whole
        // chain, so studentMapData keeps its old value. A student found in several groups is kept
        // once, by id, first occurrence winning.
        groups.flatMap { list ->
            Observable.fromIterable(list).concatMapSingle { service.getStudents(it.id.toString()) }
                .flatMapIterable { it.responseList ?: emptyList() }.toList()
        }.map { list ->
            list.distinctBy { it.id }.keyedByName({ it.name ?: it.id.toString() }, { it.id })
        }.into(studentMapData)
    }

    /**
     * A teacher without a user name falls back to the mail text as key; when two teachers share a
     * key, the last one is kept.
     */
    fun fetchTeachers(instituteId: String) =
        service.getTeachers(instituteId).map { r -> (r.responseList ?: emptyList()).associateBy { it.institutionUserName ?: it.teacherMail.toString() } }
            .into(teacherMapData)

    fun sendMail(mails: ArrayList<MailDraft>) = service.sendMail(mails).into(sentData)

    private fun <T : Any> Single<T>.into(target: LiveData<T>) {
        disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (target as MutableLiveData<T>).value = it }, { Timber.e(it) }))
    }

    override fun onCleared() = disposables.clear()
}
