/*
 * Wraps a Kotlin lambda as an RxJava Function, calling it on each applied value.
 */
package app.data.api

import io.reactivex.functions.Function

class FunctionAdapter(val function: (Any?) -> Any?) : Function<Any?, Any?> {
    override fun apply(t: Any): Any? {
        return function(t)
    }
}
