package app.subscription

import io.reactivex.functions.Function as d_2

// Exposes a Kotlin function through the Rx function interface.
class FunctionAdapter<T, R> (val function: (T) -> R) : d_2<T, R> {
    override fun apply(t: T): R {
        return this.function.invoke(t)
    }
}
