/*
 * A lazily created singleton with no members beyond its getInstance accessor.
 */
package app.profile

class ProfileRepository private constructor() {
    companion object {
        private val single by lazy { ProfileRepository() }
        fun getInstance(): ProfileRepository = single
    }
}
