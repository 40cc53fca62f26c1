/*
 * Exposes the assessment actions type under this package's name.
 */
package com.app.language.common.question.state

typealias AssessmentActions = app.lang.learning.feature.assessment.data.AssessmentActions
