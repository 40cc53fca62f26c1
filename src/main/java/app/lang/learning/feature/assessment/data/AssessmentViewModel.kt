/*
 * Exposes an assessment screen's question list, coins, answer response and busy flag as LiveData.
 * It owns the AssessmentRepository and disposes that repository's subscriptions when the ViewModel
 * is cleared.
 */
package app.lang.learning.feature.assessment.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.lang.learning.core.model.QuestionListData
import app.lang.learning.feature.assessment.data.coins.CoinsResponse
import okhttp3.ResponseBody

class AssessmentViewModel : ViewModel() {
    val questionListData = MutableLiveData<QuestionListData?>()
    val coinsData = MutableLiveData<CoinsResponse?>()
    val answerResponse = MutableLiveData<ResponseBody?>()
    val processing = MutableLiveData<Boolean>()

    val repository = AssessmentRepository()

    fun setProcessing(value: Boolean) {
        // This uses setValue, so call it on the main thread only.
        processing.value = value
    }

    override fun onCleared() {
        repository.disposables.clear()
    }
}
