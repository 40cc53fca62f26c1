package app.user

/** The session's role codes ("S1" student; any other code is staff). */
enum class UserRole(val id: String) { TEACHER("TA"), STUDENT("S1") }
