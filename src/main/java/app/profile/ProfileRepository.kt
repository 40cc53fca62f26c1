package app.profile

class ProfileRepository private constructor() {
    companion object {
        private val instance by lazy { ProfileRepository() }
        fun getInstance(): ProfileRepository = instance
    }
}
