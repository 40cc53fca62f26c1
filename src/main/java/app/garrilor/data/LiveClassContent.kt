/*
 * Holds one live-class content item, with mostly nullable text fields. It is Serializable, so it
 * can travel in an Intent or a Bundle.
 */
package app.garrilor.data

import java.io.Serializable

/** One content item attached to a live class; [contentType] holds a ContentType tag. */
class LiveClassContent : Serializable {
    var contentId: String = ""
    var title: String? = null
    var descreiption: String? = null
    var subject: String? = null
    var teacherName: String? = null
    var teacherId: String = ""
    var fileType: String? = null
    var contentType: String? = null
    var type: String? = null
    /**
     * Position is kept as text and defaults to "0", not a number.
     */
    var position: String = "0"
    var questionCount: String? = null
    var assessmentSettings: String? = null
    var workFlow: String? = null
}
