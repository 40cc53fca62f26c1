package app.library.data

import app.common.data.Resource
import kotlinx.coroutines.flow.FlowCollector

// Signals that loading has started.
suspend fun  <T>FlowCollector<Resource<T>>.emitLoading(){
    // Collectors see true until emitError sends false.
    emit(Resource.Loading(true))
}
