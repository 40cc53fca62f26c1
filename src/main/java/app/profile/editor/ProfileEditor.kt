/*
 * Keeps one ProfileEditor, created on first use, which callers reach only through getInstance.
 */
package app.profile.editor

class ProfileEditor private constructor() {
    companion object {
        private val single by lazy { ProfileEditor() }
        fun getInstance(): ProfileEditor = single
    }
}
