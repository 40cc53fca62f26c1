package com.app.language.base.network.request

/** Marks of one assessment taken by a student. */
data class InsertAssessmentRequest(
    val studentId: Int,
    val assessmentId: Int,
    val curriculumId: Int,
    val timeSpent: String,
    val mark: Int,
    val status: String,
    val contentId: Int,
    val enteredBy: Int
)
