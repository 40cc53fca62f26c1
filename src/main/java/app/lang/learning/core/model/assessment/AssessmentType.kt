/*
 * Makes AssessmentType another name for app.data.assessment.AssessmentType.
 */
package app.lang.learning.core.model.assessment

typealias AssessmentType = app.data.assessment.AssessmentType
