/*
 * apply calls the wrapped lambda with its input and returns the lambda's result unchanged.
 */
package app.subscription

import io.reactivex.functions.Function

// Exposes a Kotlin function through the Rx function interface.
class FunctionAdapter<T, R> (val function: (T) -> R) : Function<T, R> {
    override fun apply(t: T): R {
        return this.function.invoke(t)
    }
}
