package app.profile.board

class BoardService private constructor() {
    companion object {
        private val single by lazy { BoardService() }
        fun getInstance(): BoardService = single
    }
}
