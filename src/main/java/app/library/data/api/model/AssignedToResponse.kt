/*
 * Wraps the assigned-student list; every constructor parameter has a default, so an empty instance
 * needs no arguments.
 */
package app.library.data.api.model

/** One student a library content or assessment was given to; status "c" = completed. */
class AssignedStudent(val id: Long = 0, val studentName: String = "", val status: String = "", val studentImage: String? = null)

class AssignedToResponse(val responseList: List<AssignedStudent> = emptyList())
