/*
 * Exposes app.garrilor.assessment.AssessmentType in this package under the same name.
 */
package language.app.ui.base.model.assessment

typealias AssessmentType = app.garrilor.assessment.AssessmentType
