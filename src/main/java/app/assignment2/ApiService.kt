/*
 * Retrofit declaration of the three assignment endpoints, each returning an RxJava Single that
 * emits one parsed response or an error. The companion exposes one shared ApiServiceProvider,
 * whose create() the presenter calls to get an implementation.
 */
package app.assignment2

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import app.assignment.AssignmentResponse
import common.network.ServiceFactory
import io.reactivex.Single

interface ApiService {

        companion object {
                val service = ApiServiceProvider.instance
        }

        // create assignment POST
        @POST("StudentAssignmentServices_base64/createAssignment")
        fun createAssignment(@Body request: AssignmentRequest): Single<CreateResponse>

        // content master table GET
        @GET("ExampleTeachersParentServicesbyservice2/getAllContentMasterTable/{class}/{board}")
        fun getContentMasterTable(@Path("class") className: String, @Path("board") board: String):
                        Single<ContentItem.ContentResponse>


        // content file GET
        @GET("ExampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/{contentId}")
        fun getContent(@Path("contentId") contentId: String): Single<AssignmentResponse>


        class ApiServiceProvider :
                        ServiceFactory<ApiService>("http://api.example:8080/", ApiService::class.java) {
                companion object {
                        val instance: ApiServiceProvider = ApiServiceProvider()
                }
        }

}
