package app.assignment2

import a0.o0.e
import a0.o0.v_2
import app.assignment.model2.AssignmentResponse
import s.c.j_2

interface ContentListApi {

        @e
        fun fetchContent(@v_2 url: String): j_2<AssignmentResponse>

}
