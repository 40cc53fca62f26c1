/*
 * Makes this AssessmentActions name refer to the learning-feature AssessmentActions object.
 */
package app.lang.lab.ui.assessment.scoring

typealias AssessmentActions = app.lang.learning.feature.assessment.data.AssessmentActions
