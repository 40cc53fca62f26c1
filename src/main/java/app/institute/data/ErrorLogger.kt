package app.institute.data

import app.common.data.Resource
import app.core.network.ServiceFactory
import app.school.data.Detail
import com.brasaren.language.base.model.Student
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The institute's groups and students for the course pickers, keyed by the names shown.
 * logError loads the groups, logWarning the students (the names the course screens call).
 */
class ErrorLogger {
    interface InstituteApi {
        @GET("my_Library/myLibrary/getGroupDtlsInstitutionId/{id}")
        fun groups(@Path("id") institutionId: String): Single<JsonObject>

        @GET("PortalServices/lab-activities/getStudentListByInstitutionID/{id}")
        fun students(@Path("id") institutionId: String): Single<JsonObject>

        companion object : ServiceFactory<InstituteApi>("https://backend.example/flaskapp/", InstituteApi::class.java)
    }

    private val groups = BehaviorSubject.create<Resource<Map<String, Detail>>>()
    private val students = BehaviorSubject.create<Resource<Map<String, Student>>>()
    val groupsSource: Observable<Resource<Map<String, Detail>>> get() = groups
    val studentsSource: Observable<Resource<Map<String, Student>>> get() = students

    fun logError(institutionId: String, token: String?) {
        load(InstituteApi.getInstance().groups(institutionId), groups) { o ->
            val id = o.get("groupID")?.asInt ?: o.get("id").asInt
            o.get("groupDescription").asString to Detail(o.get("groupDescription").asString, id,
                institutionId.toIntOrNull() ?: 0, "", 0L, o.get("total_student")?.asInt ?: 0)
        }
    }

    fun logWarning(institutionId: String, token: String?) {
        load(InstituteApi.getInstance().students(institutionId), students) { o ->
            val name = o.get("institutionUserName")?.asString ?: o.get("STUDENT_NAME").asString
            name to Student((o.get("id") ?: o.get("Student_Id")).asString, name)
        }
    }

    private fun <T> load(call: Single<JsonObject>, into: BehaviorSubject<Resource<Map<String, T>>>, row: (JsonObject) -> Pair<String, T>) {
        call.map { body -> body.getAsJsonArray("responseList").map { row(it.asJsonObject) }.toMap() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ into.onNext(Resource.Success(it)) }, { into.onNext(Resource.Failure(it)) })
    }
}
