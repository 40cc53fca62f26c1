/*
 * Declares the group student screen's data calls as pairs: an observe method that hands out a
 * Subject, and a load or fetch method that starts a request. The request's loading state, result
 * or error then arrive on that Subject. Callers pass a CompositeDisposable that takes ownership of
 * each request's subscription, so clearing it stops that request's callbacks. The default methods
 * at the end are aliases that forward to other members.
 */
package app.groupstudent.ui

import app.child.info.ChildListResponse
import app.common.data.Resource
import app.school.data.Student
import app.student.common.list.StudentListResponse
import app.student.list2.InactiveUserListResponse
import app.teacher.data.TeacherListResponse
import com.google.gson.JsonArray
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.Subject
import okhttp3.ResponseBody

/**
 * Data repository.
 */
interface DataRepository {

    fun observeInstitute(): Subject<Resource<TeacherListResponse>>

    fun observeGroups(): Subject<Resource<List<Student>>>

    fun observeLookup(): Subject<Resource<Pair<List<String>, List<Any>>>>

    fun observeLogin(): Subject<Resource<ResponseBody>>

    fun observeLogout(): Subject<Resource<ResponseBody>>

    fun observeChild(): Subject<Resource<StudentListResponse>>

    fun observeChildren(): Subject<Resource<ChildListResponse>>

    fun observeInstitution(): Subject<Resource<InactiveUserListResponse>>

    fun loadInstituteInfo(childId: String, disposable: CompositeDisposable)

    fun fetchInstitution(institutionId: String, disposable: CompositeDisposable)

    fun fetchDeactivatedChild(institutionId: String, disposable: CompositeDisposable)

    fun submitGroup(groupId: String, jsonArray: JsonArray, disposable: CompositeDisposable)

    fun fetchChild(childId: String, disposable: CompositeDisposable)

    fun fetch(institutionId: String, disposable: CompositeDisposable) = loadInstituteInfo(institutionId, disposable)

    /**
     * Same stream as observeChild, which in DataRepositoryImpl carries fetchInstitution results,
     * not fetchChild results.
     */
    fun observeStudents() = observeChild()

    fun fetchStudentList(institutionId: String, disposable: CompositeDisposable) = fetchDeactivatedChild(institutionId, disposable)

    fun syncInstitution(institutionId: String, disposable: CompositeDisposable) = fetchInstitution(institutionId, disposable)

    /**
     * Forwards to submitGroup, whose outcome arrives on observeLogout.
     */
    fun deleteGroupStudents(groupId: String, jsonArray: JsonArray, disposable: CompositeDisposable) =
        submitGroup(groupId, jsonArray, disposable)
}
