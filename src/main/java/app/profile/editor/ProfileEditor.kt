package app.profile.editor

class ProfileEditor private constructor() {
    companion object {
        private val instance by lazy { ProfileEditor() }
        fun getInstance(): ProfileEditor = instance
    }
}
