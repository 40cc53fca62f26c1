// Stand-in for Anko's AnkoInternals under the name its callers use (y.a.a.i.a): a = createIntent, b = internalStartActivity.
package y.a.a.i

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

object a {
    fun <T> a(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent =
        AnkoInternals.createIntent(ctx, clazz, params)

    fun b(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        AnkoInternals.internalStartActivity(ctx, activity, params)
}
