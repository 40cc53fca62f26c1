/*
 * A response class with no properties, so it carries no data of its own.
 */
package app.language.main.common.assessment.model

class AssessmentListResponse
