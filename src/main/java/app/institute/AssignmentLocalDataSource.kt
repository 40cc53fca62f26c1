/*
 * Fetches an institution's groups and students over Retrofit and publishes each result as a
 * Resource into BehaviorSubjects, so late subscribers still get the latest Success or Failure.
 * Each fetch method takes the caller's CompositeDisposable, and clearing it cancels requests still
 * in flight. fetchGroups and setAssignmentData both call getAllGroups. The first publishes a
 * name-keyed map, the second the raw list. fetchStudents requests each group's details to collect
 * its students.
 */
package app.institute

import app.util.keyedByName
import app.common.data.Resource
import app.core.network.ServiceFactory
import app.school.data.Detail
import app.school.data.Student
import app.student.InstituteStudent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import retrofit2.http.GET
import retrofit2.http.Path

/** The institute's groups and students, keyed by the names the pickers show. */
class AssignmentLocalDataSource {

    /** The group paths of app.school.data.GroupApi, whose other members need models not in the tree. */
    interface InstituteApi {
        @GET("GroupsAndMarksServicesUpdate/allgroup/{id}")
        fun getAllGroups(@Path("id") id: String): Single<List<Detail>>

        @GET("GroupsAndMarksServicesUpdate/GetgroupbyId/{id}")
        fun getGroupById(@Path("id") id: String): Single<Student.Response>

        companion object : ServiceFactory<InstituteApi>("http://backend.example:8080/", InstituteApi::class.java)
    }

    val instituteGroups: Subject<Resource<Map<String, Detail>>> = BehaviorSubject.create()
    val instituteStudents: Subject<Resource<Map<String, InstituteStudent>>> = BehaviorSubject.create()
    val classList: Subject<Resource<List<Detail>>> = BehaviorSubject.create()
    val allStudents: Subject<Resource<List<Student>>> = BehaviorSubject.create()

    /**
     * Built on the first fetch, through the ServiceFactory companion.
     */
    private val api by lazy { InstituteApi.create() }

    private fun <T> Single<T>.post(subject: Subject<Resource<T>>, disposables: CompositeDisposable) {
        // Network work runs on the io scheduler and results arrive on the main thread. An error is
        // published as Failure, so the subject itself never terminates.
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subject.onNext(Resource.Success(it)) }, { subject.onNext(Resource.Failure(it)) })
            .addTo(disposables)
    }

    fun fetchGroups(institutionId: String, disposables: CompositeDisposable) {
        // associateBy keeps the last group for a repeated name. For example, two groups named A
        // with ids 1 and 2 leave A mapped to id 2.
        api.getAllGroups(institutionId).map { groups -> groups.associateBy { it.name } }
            .post(instituteGroups, disposables)
    }

    fun setAssignmentData(institutionId: String, disposables: CompositeDisposable) {
        api.getAllGroups(institutionId).post(classList, disposables)
    }

    fun fetchStudents(institutionId: String, disposables: CompositeDisposable) {
        val students = api.getAllGroups(institutionId)
            .flattenAsObservable { it }
            .concatMapSingle { api.getGroupById(it.id.toString()) }
            .flatMapIterable { it.students ?: emptyList() }
            .toList()
            .cache()
        // allStudents keeps a student once for every group they appear in.
        students.post(allStudents, disposables)
        students.map { list ->
            list.filter { it.name != null }.distinctBy { it.id }.keyedByName({ it.name!! }, { it.id })
        }
            .post(instituteStudents, disposables)
    }
}
