package app.assessment.ui

import androidx.annotation.StringRes

interface AssessmentView {
    fun loadContent()
    fun showResultPage()
    fun showMessage(@StringRes messageRes: Int)
    fun isProcessing(value: Boolean)
}
