package app.register.select

import app.profile.board.model.classes.ClassList
import io.reactivex.functions.Consumer

/**
 * Success handler for a class-list load; a non-ClassList value throws ClassCastException.
 */
class SaveSuccessConsumer<T>(private val viewModel: ProfileViewModel) : Consumer<T> {
    override fun accept(t: T) {
        t as ClassList
        viewModel.setLoading(false)
        viewModel.classesLiveData.value = t
    }
}
