package app.mocktest.intro

/** Gives a test ([testId]) to groups ([sharedWithWholeInstitute] "y") or students ("n"): mock tests and class tests. */
class AssignRequest(
    val groupIds: List<Int>,
    val studentIds: List<String>,
    val instituteId: Int = 0,
    val testId: Int = 0,
    val sharedWithWholeInstitute: String = "n"
)
