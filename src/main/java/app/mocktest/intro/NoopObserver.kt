package app.mocktest.intro

import androidx.lifecycle.Observer
import okhttp3.ResponseBody
import app.common.data.Resource

// Keeps the response observed without reacting to it
object NoopObserver : Observer<Resource<ResponseBody>?> {
    /**
     * Left empty on purpose: an observer must exist, but no reaction is wanted.
     */
    override fun onChanged(it: Resource<ResponseBody>?) {

    }

}
