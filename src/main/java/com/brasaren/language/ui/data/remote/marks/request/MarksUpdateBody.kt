/*
 * Marks default to zero and remarks to null until set. The body's request also stays null until a
 * caller fills it.
 */
package com.brasaren.language.ui.data.remote.marks.request

/** Marks for one answered question; sent as JSON text inside [MarksUpdateBody.request]. */
class MarksUpdateRequest {
    var marks: Int = 0
    var questionId: Int = 0
    var remarks: String? = null
}

class MarksUpdateBody {
    var request: String? = null
}
