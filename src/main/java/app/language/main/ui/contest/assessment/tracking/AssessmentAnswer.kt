/*
 * Gives the contest Attempt model a local name and declares an empty StudentAnswerTracking class.
 */
package app.language.main.ui.contest.assessment.tracking

typealias AssessmentAnswer = app.core.main.feature.contest.ContestModels.Attempt

class StudentAnswerTracking
