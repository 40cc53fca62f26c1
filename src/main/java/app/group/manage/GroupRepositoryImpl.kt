/*
 * A single shared implementation of GroupRepository that runs group requests against two APIs and
 * pushes each outcome into a PublishSubject. Every call emits loading true, then, after the
 * response, loading false followed by either success or error. Because the subjects are
 * PublishSubjects, only observers already subscribed when an emission happens receive it, and
 * nothing is replayed. Each subscription is added to the CompositeDisposable passed in by the
 * caller.
 */
package app.group.manage

import io.reactivex.rxkotlin.addTo as addToMyDisposables
import app.util.emitError
import app.util.emitLoading
import app.util.emitSuccess
import app.util.applySchedulers
import app.library.data.StudentGroupApi
import app.model.student.StudentGroupResponse
import app.school.data.Detail
import app.school.data.GroupApi
import app.school.data.Request
import app.school.data.StatusResponse
import app.common.data.Resource
import core.rx.DisposableContainer
import core.rx.DisposableContainerImpl
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class GroupRepositoryImpl private constructor() : GroupRepository {


    private val institutionApi = GroupApi.factory.create()
    private val groupApi = StudentGroupApi.API.create()
    /**
     * Handed to applySchedulers for every request; it is separate from the CompositeDisposable
     * that each caller passes in.
     */
    private val disposables: DisposableContainer = DisposableContainerImpl()
    private val createGroupSubject = PublishSubject.create<Resource<StatusResponse>>()
    private val groupsSubject = PublishSubject.create<Resource<List<Detail>>>()
    private val groupDetailsSubject = PublishSubject.create<Resource<StudentGroupResponse>>()

    companion object {
        private var instance: GroupRepository? = null

        // Checks instance once without locking and again inside the lock, so concurrent first
        // calls still build only one repository.
        fun getInstance(): GroupRepository {
            return instance ?: synchronized(GroupRepository::class.java) {
                instance ?: GroupRepositoryImpl().also { instance = it }
            }
        }
    }

    override fun createGroupResults(): PublishSubject<Resource<StatusResponse>> {
        return createGroupSubject
    }

    override fun groupsResults(): PublishSubject<Resource<List<Detail>>> {
        return groupsSubject
    }

    override fun groupDetailsResults(): PublishSubject<Resource<StudentGroupResponse>> {
        return groupDetailsSubject
    }

    /**
     * institutionId fills the request's id, and userId fills both teacherId and lastUpdateId.
     */
    override fun createGroup(institutionId: String, groupName: String, userId: String, disposable: CompositeDisposable) {
        createGroupSubject.emitLoading(true)
        val requestBody =
            Request(
                    id = institutionId,
                    name = groupName,
                    teacherId = userId,
                    lastUpdateId = userId
            )
        institutionApi.createGroup(requestBody)
                .applySchedulers(disposables)
                .subscribe({
                    // Loading is cleared before the status is examined, so it ends even when the
                    // answer is not SUCCESS.
                    createGroupSubject.emitLoading(false)
                    // Every answer reaches observers, which tell a status other than SUCCESS apart;
                    // only a created group reloads the list.
                    if (it.status == "SUCCESS") {
                        Timber.d(it.toString())
                        // reload the group list so the new group shows up
                        getInstitutions(institutionId, disposable)
                    }
                    // This runs after the reload call. For example, a SUCCESS status makes
                    // groupsSubject emit loading true first, and only then does createGroupSubject
                    // report success.
                    createGroupSubject.emitSuccess(it)
                }, {
                    Timber.e(it)
                    createGroupSubject.emitLoading(false)
                    // An error never triggers the list reload.
                    createGroupSubject.emitError(it)
                })
                .addToMyDisposables(disposable)
    }

    override fun getInstitutions(institutionId: String, disposable: CompositeDisposable) {
        groupsSubject.emitLoading(true)
        // The institution id selects whose groups are fetched, and the Detail list is emitted as
        // received.
        institutionApi.getAllGroups(institutionId)
                .applySchedulers(disposables)
                .subscribe({
                    Timber.d(it.toString())
                    groupsSubject.emitLoading(false)
                    groupsSubject.emitSuccess(it)
                }, {
                    Timber.e(it)
                    groupsSubject.emitLoading(false)
                    groupsSubject.emitError(it)
                }).addToMyDisposables(disposable)
    }

    override fun fetchGroupDetails(institutionId: String, disposable: CompositeDisposable) {
        groupDetailsSubject.emitLoading(true)
        // Unlike the other two calls, group details come from groupApi, the StudentGroupApi
        // client.
        groupApi.getGroupDetailsByInstitutionId(institutionId)
            .applySchedulers(disposables)
            .subscribe({
                Timber.d(it.toString())
                groupDetailsSubject.emitLoading(false)
                groupDetailsSubject.emitSuccess(it)
            }, {
                Timber.e(it)
                groupDetailsSubject.emitLoading(false)
                groupDetailsSubject.emitError(it)
            }).addToMyDisposables(disposable)
    }
}
