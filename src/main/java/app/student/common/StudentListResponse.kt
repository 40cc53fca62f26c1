/*
 * Nests the student list under data with empty defaults, so an absent list reads as empty. Only
 * studentid is non-null, and it defaults to empty.
 */
package app.student.common

/** The institute's students (GroupApi getStudentListByInstitutionID). */
class StudentListResponse(val data: Data = Data()) {
    class Data(val students: List<StudentItem> = emptyList())
}

class StudentItem(
    val studentid: String = "",
    val studentname: String? = null,
    val mobile: String? = null,
    val studentClass: String? = null,
    val board: String? = null,
    val profileImage: String? = null
)
