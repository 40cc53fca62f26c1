package app.data.api

import io.reactivex.functions.Function as d_2

class FunctionAdapter(val function: (Any?) -> Any?) : d_2<Any?, Any?> {
    override fun apply(t: Any?): Any? {
        return function(t)
    }
}
