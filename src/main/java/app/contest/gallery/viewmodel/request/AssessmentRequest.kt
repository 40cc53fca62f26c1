/*
 * Request body for creating or updating an entry; every field starts null until the caller sets
 * it.
 */
package app.contest.gallery.viewmodel.request

/** A contest entry file: id "0" for a new entry. */
class AssessmentRequest {
    var id: String? = null
    var fileName: String? = null
    var fileUrl: String? = null
    var fileExtension: String? = null
    var fileType: String? = null
    var userId: String? = null
}
