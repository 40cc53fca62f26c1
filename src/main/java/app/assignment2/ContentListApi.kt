package app.assignment2

import retrofit2.http.GET as e
import retrofit2.http.Url as v_2
import app.assignment.model2.AssignmentResponse
import io.reactivex.Single as j_2

interface ContentListApi {

        @e
        fun fetchContent(@v_2 url: String): j_2<AssignmentResponse>

}
