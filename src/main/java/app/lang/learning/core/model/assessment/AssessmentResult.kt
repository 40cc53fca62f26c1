/*
 * Makes this AssessmentResult the same type as Assessment.AssessmentResult.
 */
package app.lang.learning.core.model.assessment

typealias AssessmentResult = app.lang.lab.base.data.Assessment.AssessmentResult
