package app.mocktest.intro

import androidx.lifecycle.Observer
import okhttp3.ResponseBody as l0
import app.common.data.Resource

// Keeps the response observed without reacting to it
object NoopObserver : Observer<Resource<l0>?> {
    /**
     * Left empty on purpose: an observer must exist, but no reaction is wanted.
     */
    override fun onChanged(it: Resource<l0>?) {

    }

}
