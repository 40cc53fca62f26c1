/*
 * Mutable answer payload: items is filled in place, and each item starts with empty text and zero
 * ids.
 */
package com.app.language.mocktest.submit

/** The answers of one mock test; [type] "c" when complete. */
class SubmitRequest {
    var type: String = ""
    val items: MutableList<SubmitItem> = mutableListOf()
}

class SubmitItem {
    var answer: String = ""
    var optionId: Int = 0
    var questionId: Int = 0
    var fileUrl: String? = null
    var answerType: String = ""
}
