/*
 * A Retrofit and RxJava service for voting, with Gson body and result types. Friend lists and
 * friend votes return an Answer wrapper, templates a ResponseBundle and the teacher vote a
 * ResultEnvelope. The companion ServiceFactory supplies the instance that VotingViewModel uses.
 */
package app.client.language.feature.voting

import app.api.response.GratitudeRecord
import app.api.response.ResultEnvelope
import app.api.wrapper.ResponseBundle
import app.core.network.ServiceFactory
import com.brasaren.language.ui.intro.Answer
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The voting calls: a student's classmates and the vote for one, the thank-you templates and the vote for a teacher. */
interface VotingApi {
    /**
     * Every parameter has a default, so a no-argument constructor exists and fields missing from
     * the JSON keep these defaults, such as an empty name.
     */
    class Friend(@SerializedName("id") val id: String = "", @SerializedName("name") val name: String = "",
                 @SerializedName("imageUrl") val imageUrl: String? = null)

    class FriendVote(@SerializedName("userId") val userId: String, @SerializedName("friendId") val friendId: String)

    /**
     * The template fields may be null, and the template path goes out under the key template_path;
     * the teacher's names, school, email and note are inherited from GratitudeRecord and set after
     * construction.
     */
    class TeacherVote(@SerializedName("userId") val userId: String, @SerializedName("templateId") val templateId: Int?,
                      @SerializedName("template_path") val templatePath: String?) : GratitudeRecord()

    @GET("voting/friends/{userId}")
    fun getFriends(@Path("userId") userId: String): Single<Answer<List<Friend>>>

    @POST("voting/friend")
    fun voteFriend(@Body vote: FriendVote): Single<Answer<Friend>>

    @GET("voting/templates")
    fun getTemplates(): Single<ResponseBundle>

    @POST("voting/teacher")
    fun voteTeacher(@Body vote: TeacherVote): Single<ResultEnvelope>

    companion object : ServiceFactory<VotingApi>("http://backend.example:8080/", VotingApi::class.java)
}
