package app.data.api

import s.c.w.d_2

class FunctionAdapter(val function: (Any?) -> Any?) : d_2<Any?, Any?> {
    override fun apply(t: Any?): Any? {
        return function(t)
    }
}
