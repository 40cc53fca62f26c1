/*
 * The @Url parameter makes the caller supply the request URL at call time.
 */
package app.assignment2

import retrofit2.http.GET
import retrofit2.http.Url
import app.assignment.model2.AssignmentResponse
import io.reactivex.Single

interface ContentListApi {

        @GET
        fun fetchContent(@Url url: String): Single<AssignmentResponse>

}
