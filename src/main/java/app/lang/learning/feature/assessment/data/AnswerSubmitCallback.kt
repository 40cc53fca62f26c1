/*
 * Handles the outcome of an answer submission for AssessmentViewModel. The two RxJava Consumers
 * below forward success and error to it. Both paths clear processing, and only success publishes
 * data.
 */
package app.lang.learning.feature.assessment.data

import app.lang.learning.feature.assessment.data.coins.CoinsResponse
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import timber.log.Timber

class AnswerSubmitCallback(private val viewModel: AssessmentViewModel) {
    fun onSuccess(body: ResponseBody) {
        viewModel.setProcessing(false)
        // A ResponseBody can be read only once, so its text is wrapped again with the same content
        // type for observers of answerResponse.
        val text = body.string()
        viewModel.answerResponse.value = ResponseBody.create(body.contentType(), text)
        val coins = runCatching { Gson().fromJson(text, CoinsResponse::class.java) }.getOrNull()
        // Gson can leave non-null Kotlin fields null, so coins are published only when both parts
        // are present. Unparsable text publishes nothing.
        @Suppress("SENSELESS_COMPARISON")
        if (coins?.attributes != null && coins.responseList != null) viewModel.coinsData.value = coins
    }

    fun onError(error: Throwable) {
        Timber.e(error)
        viewModel.setProcessing(false)
    }
}

class AnswerSuccessConsumer(private val callback: AnswerSubmitCallback) : Consumer<ResponseBody> {
    override fun accept(body: ResponseBody) = callback.onSuccess(body)
}

class AnswerErrorConsumer(private val callback: AnswerSubmitCallback) : Consumer<Throwable> {
    override fun accept(error: Throwable) = callback.onError(error)
}
