/*
 * Sealed result type for one request, so a when over Loading, Success and Failure needs no else
 * branch. Loading(false) means loading has ended; it is not a separate state. error() returns a
 * Failure typed as Resource<Nothing>, which fits any Resource<T> through the out variance.
 */
package app.common.data

/**
 * State of one request: loading, success or failure. The tree reads the same three states under
 * several member names, so each state offers all of them.
 */
sealed class Resource<out T> {
    data class Loading(val isLoading: Boolean) : Resource<Nothing>() {
        val loading: Boolean get() = isLoading
        val value: Boolean get() = isLoading
        val data: Boolean get() = isLoading
    }

    data class Success<out T>(val data: T) : Resource<T>() {
        val value: T get() = data
        val result: T get() = data
    }

    data class Failure(val throwable: Throwable) : Resource<Nothing>() {
        val error: Throwable get() = throwable
        val exception: Throwable get() = throwable
        val value: Throwable get() = throwable
    }

    companion object {
        fun error(throwable: Throwable): Resource<Nothing> = Failure(throwable)
    }
}
