/*
 * Declares group operations whose results arrive through subjects rather than return values.
 * Callers subscribe to a results subject, then start the matching call, handing in a
 * CompositeDisposable that receives the request's subscription.
 */
package app.group.manage

import app.model.student.StudentGroupResponse
import app.school.data.Detail
import app.school.data.StatusResponse
import app.common.data.Resource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

interface GroupRepository {

     fun createGroupResults(): PublishSubject<Resource<StatusResponse>>

     fun groupsResults(): PublishSubject<Resource<List<Detail>>>

     fun groupDetailsResults(): PublishSubject<Resource<StudentGroupResponse>>


     fun createGroup(institutionId: String, groupName: String, userId: String, disposable: CompositeDisposable)

     fun getInstitutions(institutionId: String, disposable: CompositeDisposable)
     fun fetchGroupDetails(institutionId: String, disposable: CompositeDisposable)

}
