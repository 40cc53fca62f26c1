package app.profile.editor

import app.core.network.ServiceFactory
import app.profile.ProfileData
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.PUT

/** Saves the signed-in user's profile on the server. */
interface AwsProfileService {
    @PUT("myelsa/myelsa/updateProfile")
    fun update(@Body profile: ProfileData): Completable

    companion object : ServiceFactory<AwsProfileService>("http://backend.example:8080/", AwsProfileService::class.java)
}
