/*
 * Request and response shapes for mock-test feedback; the response keeps its attributes as an
 * untyped Gson JsonObject.
 */
package com.app.language.mocktest.history.model.feedback

import com.google.gson.JsonObject

/** The teacher's feedback on one student's mock test. */
class FeedbackRequest {
    var feedback: String = ""
    var additionFeedback: String = ""
}

class FeedbackResponse(val attributes: JsonObject? = null)
