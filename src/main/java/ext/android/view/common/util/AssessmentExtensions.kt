/*
 * Short forwarders: toRequest builds the status payload through buildPayload, and hideKeyboard
 * passes the view's own context to app.util.
 */
package ext.android.view.common.util

import android.view.View
import app.lang.learning.feature.assessment.AssessmentStatusRequest
import common.android.base.util.ext.buildPayload

fun AssessmentStatusRequest.toRequest() = buildPayload(this)

fun hideKeyboard(view: View) = app.util.hideKeyboard(view.context, view)
