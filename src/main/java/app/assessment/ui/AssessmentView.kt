/*
 * Callbacks an assessment screen gets from its fragments; loadContent defaults to showAssessment,
 * and only showMessage and isProcessing must be implemented.
 */
package app.assessment.ui

import androidx.annotation.StringRes

interface AssessmentView {
    fun loadContent() = showAssessment()
    fun showAssessment() {}
    fun showResult() {}
    fun showAssessmentResult(result: app.lang.lab.base.data.Assessment.AssessmentResult) {}
    fun showResultPage() {}
    fun startAssessment() {}
    fun showResults() {}
    fun showMessage(@StringRes messageRes: Int)
    fun isProcessing(value: Boolean)
}
