package app.language.main.common.assessment.model

/** A contest's assessment: its name, id, questions and whether the student already took it. */
typealias AssessmentResponse = app.core.main.feature.contest.ContestModels

class AssessmentListResponse
