/*
 * Gson model of a student list. The students sit under attributes.classdata, which defaults to
 * empty.
 */
package app.data.remote.student

/** Students admitted through the admission form (AdmissionApi.students). */
class StudentListResponse(val attributes: Attributes = Attributes()) {
    class Attributes(val classdata: List<StudentItem> = emptyList())
}

/**
 * Only userId is non-null. Every other field may be missing.
 */
class StudentItem(
    val userId: String = "",
    val studentname: String? = null,
    val mobileNo: String? = null,
    val className: String? = null,
    val board: String? = null,
    val profileImage: String? = null
)
