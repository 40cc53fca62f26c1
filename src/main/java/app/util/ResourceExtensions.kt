/*
 * Push loading, success or failure as Resource values through onNext, so a failure never
 * terminates the subject.
 */
package app.util

import app.common.data.Resource
import io.reactivex.subjects.Subject

fun <T> Subject<Resource<T>>.emitLoading(isLoading: Boolean) = onNext(Resource.Loading(isLoading))
fun <T> Subject<Resource<T>>.emitSuccess(data: T) = onNext(Resource.Success(data))
fun <T> Subject<Resource<T>>.emitError(error: Throwable) = onNext(Resource.Failure(error))
