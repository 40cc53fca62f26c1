package app.contest.assessment.model

/**
 * Gives the contest package the lab assessment Question type by name.
 */
typealias Question = app.lang.lab.base.data.Assessment.Question
