package app.assignment2

import retrofit2.http.GET as e
import retrofit2.http.Url as v_2
import app.assignment.model2.AssignmentResponse
import io.reactivex.Single

interface ContentListApi {

        @e
        fun fetchContent(@v_2 url: String): Single<AssignmentResponse>

}
