/*
 * Implements DataRepository as a process-wide singleton that issues network calls through two API
 * clients and publishes each outcome on a PublishSubject for that stream. Each fetch method
 * follows one path. It marks its subject loading where it does so, builds the Single from the API
 * and wraps it with applySchedulers. It then subscribes with a success and an error callback that
 * emit the result or throwable to one subject, and hands the subscription to the caller's
 * CompositeDisposable. Because the subjects are PublishSubjects, a subscriber only sees items
 * emitted after it subscribes, so observe before fetching.
 */
package app.groupstudent.ui

import app.child.info.ChildListResponse
import app.common.data.Resource
import app.core.rx.DisposableContainer
import app.core.rx.DisposableContainerImpl
import app.school.data.GroupApi
import app.school.data.Student
import app.parent.children.ChildApi
import app.student.common.list.StudentListResponse
import app.student.list2.InactiveUserListResponse
import app.teacher.data.TeacherListResponse
import com.google.gson.JsonArray
import app.util.applySchedulers
import app.util.emit
import app.util.emitLoading as setLoading
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import okhttp3.ResponseBody
import timber.log.Timber

/**
 * Data repository implementation.
 */
class DataRepositoryImpl private constructor() : DataRepository {

    /**
     * Passed as the second argument to applySchedulers by every request method; the repository
     * keeps this one instance for its whole lifetime.
     */
    private val schedulers: DisposableContainer = DisposableContainerImpl()

    private val api = GroupApi.factory.create()

    private val childApi = ChildApi.provider.create()

    /**
     * Each subject is created once with the singleton and shared by all callers, so every
     * subscriber of a stream receives every emission made to it, including those triggered by
     * another screen's fetch.
     */
    private val groupsSubject = PublishSubject.create<Resource<List<Student>>>()

    private val lookupSubject = PublishSubject.create<Resource<Pair<List<String>, List<Any>>>>()

    private val loginSubject = PublishSubject.create<Resource<ResponseBody>>()

    private val logoutSubject = PublishSubject.create<Resource<ResponseBody>>()

    private val childDetailSubject = PublishSubject.create<Resource<StudentListResponse>>()

    private val childSubject = PublishSubject.create<Resource<ChildListResponse>>()

     private val institutionSubject = PublishSubject.create<Resource<InactiveUserListResponse>>()

    private val instituteSubject = PublishSubject.create<Resource<TeacherListResponse>>()

    /**
     * Retrieve a singleton instance of this data repository.
     */
    companion object {

        private var instance: DataRepository? = null

        // Double-checked creation: the outer null test skips the lock once the instance exists,
        // and the inner test under the lock stops two threads that both saw null from each
        // building a repository.
        fun getInstance(): DataRepository {
            if (instance == null) {
                synchronized(DataRepository::class.java) {
                    if (instance == null) {
                        instance = DataRepositoryImpl()
                    }
                }
            }
            return instance!!
        }
    }


    override fun observeLookup(): Subject<Resource<Pair<List<String>, List<Any>>>> {
        return lookupSubject
    }

    override fun observeLogin(): Subject<Resource<ResponseBody>> {
        return loginSubject
    }

    override fun observeLogout(): Subject<Resource<ResponseBody>> {
        return logoutSubject
    }

    override fun observeChild(): Subject<Resource<StudentListResponse>> {
        return childDetailSubject
    }

    override fun observeChildren(): Subject<Resource<ChildListResponse>> {
        return childSubject
    }

    override fun observeInstitution(): Subject<Resource<InactiveUserListResponse>> {
        return institutionSubject
    }

    override fun observeInstitute(): Subject<Resource<TeacherListResponse>> {
        return instituteSubject
    }


    override fun observeGroups(): Subject<Resource<List<Student>>>{
        return groupsSubject
    }


    /**
     * Results go to instituteSubject, read through observeInstitute, and DataRepository.fetch
     * forwards here. On success the loading flag is cleared before the data is emitted; on error
     * it is cleared after the throwable.
     */
    override fun loadInstituteInfo(instituteId: String, disposable: CompositeDisposable) {
        instituteSubject.setLoading(true)
        val singleSource = api.getTeacherDetails(instituteId)
        val singleWithScheduler = applySchedulers<TeacherListResponse>(singleSource, schedulers)
        val subscription = singleWithScheduler.subscribe(
            { groupData ->

                instituteSubject.setLoading(false)
                instituteSubject.emit(groupData)

            },
            {
                instituteSubject.emit(it)
                instituteSubject.setLoading(false)
                it.printStackTrace()
            })

        // The caller's CompositeDisposable owns the subscription; disposing it before the Single
        // finishes means neither callback runs.
        disposable.add(subscription)
    }

    /**
     * Publishes to childSubject, which observers reach through observeChildren, not observeChild.
     */
    override fun fetchChild(userID: String, disposable: CompositeDisposable) {

        // Loading, results and the final loading flag all go to childSubject.
        childSubject.setLoading(true)
        val singleSource = childApi.getChildListByParentId(userID)
        val singleWithScheduler = applySchedulers<ChildListResponse>(singleSource, schedulers)
        val subscription = singleWithScheduler.subscribe(
            { groupData ->

                Timber.d(groupData.toString())
                childSubject.emit(groupData)
                childSubject.setLoading(false)

            },
            { throwable ->
                Timber.e(throwable)
                childSubject.emit(throwable)
                childSubject.setLoading(false)
            })

        disposable.add(subscription)
    }

    /**
     * Results land on childDetailSubject, exposed by observeChild and its alias observeStudents;
     * syncInstitution forwards here.
     */
    override fun fetchInstitution(institutionId: String, disposable: CompositeDisposable) {

        childDetailSubject.setLoading(true)
        val singleSource = api.getStudentListById(institutionId)
        val singleWithScheduler = applySchedulers<StudentListResponse>(singleSource, schedulers)
        val subscription = singleWithScheduler.subscribe(
            { groupData ->

                Timber.d(groupData.toString())
                childDetailSubject.emit(groupData)
                childDetailSubject.setLoading(false)

            },
            { throwable ->
                Timber.e(throwable)
                childDetailSubject.emit(throwable)
                childDetailSubject.setLoading(false)
            })

        disposable.add(subscription)
    }

    /**
     * Also reached through fetchStudentList; results are read through observeInstitution.
     */
    override fun fetchDeactivatedChild(institutionId: String, disposable: CompositeDisposable) {

        // Loading, results and the final loading flag all go to institutionSubject.
        institutionSubject.setLoading(true)
        val singleSource = childApi.getStudentListByInstitutionId(institutionId)
        val singleWithScheduler = applySchedulers<InactiveUserListResponse>(singleSource, schedulers)
        val subscription = singleWithScheduler.subscribe(
            { groupData ->

                Timber.d(groupData.toString())
                institutionSubject.emit(groupData)
                institutionSubject.setLoading(false)

            },
            { throwable ->
                Timber.e(throwable)
                institutionSubject.emit(throwable)
                institutionSubject.setLoading(false)
            })

        disposable.add(subscription)
    }

    /**
     * Reached through deleteGroupStudents. The request body is the JSON array alone, and the
     * outcome is emitted on logoutSubject, so callers listen on observeLogout. No loading flag is
     * raised before the call.
     */
    override fun submitGroup(groupId: String, jsonArray: JsonArray, disposable: CompositeDisposable) {

        val singleSource = api.deleteStudentFromGroup(jsonArray)
        val singleWithScheduler = applySchedulers<ResponseBody>(singleSource, schedulers)
        val subscription = singleWithScheduler.subscribe(
            { groupData ->

                Timber.d(groupData.toString())
                // On success only the response is emitted; the loading flag is not touched here.
                logoutSubject.emit(groupData)

            },
            { throwable ->
                Timber.e(throwable)
                // On failure the flag is cleared first, then the throwable is emitted.
                logoutSubject.setLoading(false)
                logoutSubject.emit(throwable)
            })

        disposable.add(subscription)
    }


}
