package app.assessment.ui

import androidx.annotation.StringRes

interface AssessmentView {
    fun loadContent() {}
    fun showResultPage() {}
    fun startAssessment() {}
    fun showResults() {}
    fun showMessage(@StringRes messageRes: Int)
    fun isProcessing(value: Boolean)
}
