package app.library.data

import app.common.data.Resource
import kotlinx.coroutines.flow.FlowCollector

// Ends the loading state, then reports the failure.
suspend fun  <T>FlowCollector<Resource<T>>.emitError(throwable: Throwable){
    // Loading is cleared before the error so the indicator never outlives the failure.
    emit(Resource.Loading(false))
    emit(Resource.error(throwable))
}
