/*
 * Declares two Retrofit GET endpoints, each putting its string argument into one path segment and
 * emitting the parsed response as an RxJava Observable. One ChildApiProvider, built from a base
 * URL and this interface's class, is created in its own companion, and the outer companion's
 * provider points to that same object.
 */
package app.parent.children

import app.child.info.ChildListResponse
import app.student.list2.StudentListResponse
import lib.network.ApiProvider
import retrofit2.http.GET
import retrofit2.http.Path
import io.reactivex.Observable

interface ChildApi {

    @GET("parents_section/ParentsSection/getChildListByParentId/{userId}")
    fun getChildListByParentId(@Path("userId") parentId: String):
            Observable<ChildListResponse>

    @GET("user_tracking/UserTracking/getInactiveUserListByInstitutionId/{institutionId}")
    fun getStudentListByInstitutionId(@Path("institutionId") institutionId: String):
            Observable<StudentListResponse>

    class ChildApiProvider :
        ApiProvider<ChildApi>("https://server.example/flaskapp/", ChildApi::class.java) {
        companion object {
            val instance = ChildApiProvider()
        }
    }

    companion object {
        val provider = ChildApiProvider.instance
    }
}
