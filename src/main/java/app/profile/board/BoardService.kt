/*
 * Wraps a Retrofit BoardApi that fetches the boards for a teacher id and returns the answer as a
 * Single. One BoardService is built lazily on the first getInstance call, with the API from
 * ServiceFactory, and getBoards simply delegates to it.
 */
package app.profile.board

import app.core.network.ServiceFactory
import app.profile.board.model.BoardList
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

class BoardService private constructor(private val api: BoardApi) {
    interface BoardApi {
        @GET("LoginDBServices/boards")
        fun getBoards(@Query("teacherId") teacherId: String): Single<BoardList>

        companion object : ServiceFactory<BoardApi>("http://backend.example:8080/", BoardApi::class.java)
    }

    fun getBoards(teacherId: String): Single<BoardList> = api.getBoards(teacherId)

    companion object {
        private val single by lazy { BoardService(BoardApi.getInstance()) }
        fun getInstance(): BoardService = single
    }
}
