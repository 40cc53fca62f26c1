/*
 * Sends the whole ProfileData to the update endpoint with PUT, using the profile's own personal
 * user id as the path segment. update returns a Completable that ignores the body, while
 * updateProfile returns a Single with the raw body; both call the same endpoint. One instance is
 * built lazily over the API that ServiceFactory makes.
 */
package app.profile.editor

import app.core.network.ServiceFactory
import app.profile.ProfileData
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

/** Saves the signed-in user's profile on the server. */
class AwsProfileService private constructor(private val api: ProfileApi) {
    interface ProfileApi {
        @PUT("LoginDBServices/updateProfile/{userId}")
        fun update(@Path("userId") userId: String, @Body profile: ProfileData): Completable

        @PUT("LoginDBServices/updateProfile/{userId}")
        fun updateProfile(@Path("userId") userId: String, @Body profile: ProfileData): Single<ResponseBody>

        companion object : ServiceFactory<ProfileApi>("http://backend.example:8080/", ProfileApi::class.java)
    }

    /**
     * The request always targets the user id stored in the profile, so that id must be set before
     * either call.
     */
    fun update(profile: ProfileData): Completable = api.update(profile.personal.userId, profile)
    fun updateProfile(profile: ProfileData): Single<ResponseBody> = api.updateProfile(profile.personal.userId, profile)

    companion object {
        private val single by lazy { AwsProfileService(ProfileApi.getInstance()) }
        fun getInstance(): AwsProfileService = single
    }
}
