/*
 * Makes StudentAnswer another name for AssessmentStatusData, the same type.
 */
package app.lang.lab.ui.practice.session.model

typealias StudentAnswer = app.lang.learning.feature.progress.remote.request.AssessmentStatusData
