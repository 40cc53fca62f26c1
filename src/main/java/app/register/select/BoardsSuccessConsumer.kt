/*
 * RxJava success handler for the board request: ends loading and posts the received BoardList to
 * boardsLiveData.
 */
package app.register.select

import app.profile.board.model.BoardList
import io.reactivex.functions.Consumer

class BoardsSuccessConsumer<T>(private val viewModel: ProfileViewModel) : Consumer<T> {
    override fun accept(t: T) {
        t as BoardList
        viewModel.setLoading(false)
        viewModel.boardsLiveData.value = t
    }
}
