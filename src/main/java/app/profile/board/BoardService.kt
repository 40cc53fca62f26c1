package app.profile.board

class BoardService private constructor() {
    companion object {
        private val instance by lazy { BoardService() }
        fun getInstance(): BoardService = instance
    }
}
