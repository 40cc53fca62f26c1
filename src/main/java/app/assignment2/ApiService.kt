package app.assignment2

import retrofit2.http.Body as a
import retrofit2.http.GET as e
import retrofit2.http.POST as m
import retrofit2.http.Path as q_2
import app.assignment.AssignmentResponse
import common.network.ServiceFactory
import io.reactivex.Single

interface ApiService {

        companion object {
                val service = ApiServiceProvider.instance
        }

        // create assignment POST
        @m("StudentAssignmentServices_base64/createAssignment")
        fun createAssignment(@a request: AssignmentRequest): Single<CreateResponse>

        // content master table GET
        @e("ExampleTeachersParentServicesbyservice2/getAllContentMasterTable/{class}/{board}")
        fun getContentMasterTable(@q_2("class") className: String, @q_2("board") board: String):
                        Single<ContentItem.ContentResponse>


        // content file GET
        @e("ExampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/{contentId}")
        fun getContent(@q_2("contentId") contentId: String): Single<AssignmentResponse>


        class ApiServiceProvider :
                        ServiceFactory<ApiService>("http://api.example:8080/", ApiService::class.java) {
                companion object {
                        val instance: ApiServiceProvider = ApiServiceProvider()
                }
        }

}
