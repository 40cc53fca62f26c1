/*
 * Holds one app-wide LiveData; postValue accepts any thread, and rapid posts collapse into the
 * last one.
 */
package common.extensions

import androidx.lifecycle.MutableLiveData

/** The last event posted; screens observe it. */
val events = MutableLiveData<Any>()

fun postEvent(event: Any) = events.postValue(event)
