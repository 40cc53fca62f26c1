package app.mocktest.intro

/** Gives a test to groups or students of an institute; sharedWithWholeInstitute is "y" or "n". */
class AssignRequest(
    val groupIds: List<Int>,
    val studentIds: List<String>,
    val instituteId: Int = 0,
    val testId: Int = 0,
    val sharedWithWholeInstitute: String = "n"
)
