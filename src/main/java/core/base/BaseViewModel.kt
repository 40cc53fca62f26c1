package core.base

import app.base.BaseRxViewModel
import core.rx.DisposableContainer
import core.rx.DisposableContainerImpl

abstract class BaseViewModel : BaseRxViewModel() {
    val isLoading get() = loading
    fun setLoading(isLoading: Boolean) { loading.value = isLoading }
    val disposableContainer: DisposableContainer = DisposableContainerImpl()

    override fun onCleared() {
        disposableContainer.clear()
        super.onCleared()
    }
}
