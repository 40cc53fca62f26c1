// Stand-in for Firebase JobDispatcher's GooglePlayDriver (name as its callers use it, d.l.a.f): runs a job now by
// starting its JobService (d.l.a.r_2) with the job's tag and extras.
package d.l.a

import android.content.ComponentName
import android.content.Context
import android.content.Intent

class f(context: Context) : c {

    private val context = context.applicationContext ?: context

    override fun a(): (m) -> List<String> = { job ->
        listOfNotNull(
            "service class name missing".takeIf { job.service.isNullOrEmpty() },
            "tag missing".takeIf { job.tag.isNullOrEmpty() }
        )
    }

    override fun b(): Boolean = true

    override fun a(job: m): Int {
        val intent = Intent().setComponent(ComponentName(context, job.service!!))
            .putExtra(EXTRA_TAG, job.tag)
            .putExtra(EXTRA_EXTRAS, job.extras)
        return if (context.startService(intent) != null) 0 else 1
    }

    internal companion object {
        const val EXTRA_TAG = "d.l.a.TAG"
        const val EXTRA_EXTRAS = "d.l.a.EXTRAS"
    }
}
