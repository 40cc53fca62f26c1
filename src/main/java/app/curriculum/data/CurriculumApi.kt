/*
 * Declares the curriculum's Retrofit calls and the helpers that unwrap their replies. List replies
 * share ListEnvelope, whose attributes carry a status. items() and toCurriculumProgress accept
 * only status "success" and otherwise throw the server's description, so a failed reply becomes an
 * error in the caller's Rx chain.
 */
package app.curriculum.data

import app.core.network.ServiceFactory
import app.content.model.ActivityItem.ActivityContent
import app.content.model.ActivityItem.ActivityGroup
import app.curriculum.model.TimelineItem
import app.progress.model.ProgressResponse
import app.progress.model.StatusInfo
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** The curriculum's server calls (stand-in paths: the tree names none). */
interface CurriculumApi {
    class ListEnvelope<T>(
        @SerializedName("attributes") val attributes: StatusInfo?,
        @SerializedName("responseList") val responseList: List<T>?
    )

    @GET("curriculum/activities/{userId}/{classId}")
    fun getActivities(@Path("userId") userId: String, @Path("classId") classId: String): Single<ListEnvelope<ActivityItem>>

    /**
     * activityId is an Int here, unlike the String ids of the other calls.
     */
    @GET("curriculum/contents/{userId}/{classId}/{activityId}")
    fun getContents(@Path("userId") userId: String, @Path("classId") classId: String, @Path("activityId") activityId: Int): Single<ListEnvelope<ActivityContent>>

    /**
     * Returns an Observable, not a Single like the others.
     */
    @GET("curriculum/activityContent/{activityId}/{levelId}/{moduleId}/{languageId}/{studentId}")
    fun getActivityContent(@Path("activityId") activityId: String, @Path("levelId") levelId: String, @Path("moduleId") moduleId: String,
                           @Path("languageId") languageId: String, @Path("studentId") studentId: String): Observable<ListEnvelope<ActivityContent>>

    @GET("curriculum/progress/{userId}/{classId}")
    fun getProgress(@Path("userId") userId: String, @Path("classId") classId: String): Single<ProgressResponse>

    @GET("curriculum/levels/{activityId}/{userId}/{languageId}")
    fun getLevels(@Path("activityId") activityId: String, @Path("userId") userId: String, @Path("languageId") languageId: String): Single<ListEnvelope<ActivityGroup>>

    @GET("curriculum/timeline/{studentId}/{classId}")
    fun getTimeline(@Path("studentId") studentId: String, @Path("classId") classId: String): Single<ListEnvelope<TimelineItem>>

    /**
     * The companion is the factory, so CurriculumApi.get() returns the shared service.
     */
    companion object : ServiceFactory<CurriculumApi>("https://curriculum.example/flaskapp/", CurriculumApi::class.java)
}

/** The progress list as pie segments (one per activity) and their mean as the overall percent. */
fun ProgressResponse.toCurriculumProgress(): CurriculumProgress {
    // Missing attributes or any other status throws, with statusDesc or "no progress" as the
    // message.
    if (attributes?.status != "success") throw IllegalStateException(attributes?.statusDesc ?: "no progress")
    val items = progressSummary?.contentProgress.orEmpty()
    // Each segment gets its item's position as the third argument; a missing description becomes
    // an empty label.
    val segments = items.mapIndexed { i, p -> CurriculumProgress.Segment(p.percentage.toFloat(), p.activityDesc ?: "", i) }
    // The sum is truncated, then divided with integer division: 50, 75 and 80 give 205 / 3 = 68.
    // An empty list gives 0 rather than dividing by zero.
    return CurriculumProgress(segments, if (items.isEmpty()) 0 else items.sumOf { it.percentage }.toInt() / items.size)
}

fun <T> CurriculumApi.ListEnvelope<T>.items(): List<T> {
    if (attributes?.status != "success") throw IllegalStateException(attributes?.statusDesc ?: "request failed")
    // A successful reply without a list gives an empty one.
    return responseList.orEmpty()
}
