// Stand-in for AWS Mobile Client's Callback (see AWSMobileClient).
package com.amazonaws.mobile.client

interface Callback<R> {
    fun onResult(result: R)
    fun onError(e: Exception)
}
