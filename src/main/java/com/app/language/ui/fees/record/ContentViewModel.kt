/*
 * Drives the record-payment screen over HTTP. Every Api call goes through the private run
 * extension, which turns on the view's progress state, runs the request on the IO scheduler and
 * hands back the result or a no-internet message on the main thread. getStudent loads students and
 * months together. fetchActivities loads one student's activities, and createTransaction posts the
 * payment and then closes the screen. Every result reaches the view as a map keyed by display
 * name, and this is the key the screen picks by.
 */
package com.app.language.ui.fees.record

import app.core.network.ServiceFactory
import app.model.calendar.MonthResponse
import com.app.language.base.entities.Student
import com.app.language.ui.fees.FeeActivity
import com.app.language.ui.fees.FeeMonth
import com.app.language.ui.fees.Transaction
import com.brasaren.language.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import java.util.Calendar

/** Presenter of the record-payment screen: students, their activities, months, saving a payment. */
class ContentViewModel(private val view: RecordPaymentView) : RecordPaymentPresenter {

    /**
     * Retrofit endpoints. Answer wraps list payloads in a nullable responseList, so each caller
     * below falls back to an empty list with orEmpty.
     */
    interface Api {
        class Answer<T>(val responseList: T? = null)

        @GET("PortalServices/lab-activities/getStudentListByInstitutionID/{id}")
        fun students(@Path("id") instituteId: String): Single<Answer<List<Student>>>

        @GET("fees/activities/{studentId}/{instituteId}")
        fun activities(@Path("studentId") studentId: String, @Path("instituteId") instituteId: String): Single<Answer<List<FeeActivity>>>

        @GET("fees/months")
        fun months(): Single<MonthResponse>

        @POST("fees/transaction")
        fun createTransaction(@Body transaction: Transaction): Single<Answer<Any>>

        companion object : ServiceFactory<Api>("http://backend.example:8080/", Api::class.java)
    }

    /**
     * Every failure, whatever its cause, ends in the same err_no_internet message.
     * isProcessing(false) is called on both the success and the error path, so the progress state
     * is cleared either way.
     */
    private fun <T : Any> Single<T>.run(onSuccess: (T) -> Unit) {
        view.isProcessing(true)
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            view.isProcessing(false)
            onSuccess(it)
        }, {
            view.isProcessing(false)
            view.showMessage(R.string.err_no_internet)
        })
    }

    fun getStudent(instituteId: String) {
        // associateBy keys by name, so when two students share a name only the last one stays in
        // the map.
        Api.get().students(instituteId).run { a -> view.setStudents(a.responseList.orEmpty().associateBy { it.name }) }
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The current year is appended to each month name, so a month named March becomes the key
        // "March <year>", mapped to a FeeMonth holding its monthId.
        Api.get().months().run { m -> view.setMonths(m.responseList.orEmpty().associate { "${it.month} $year" to FeeMonth(it.monthId) }) }
    }

    fun fetchActivities(studentId: String, instituteId: String) =
        Api.get().activities(studentId, instituteId).run { a -> view.setActivities(a.responseList.orEmpty().associateBy { it.name }) }

    /**
     * The server's answer is ignored. Only a successful response shows the confirmation and leaves
     * the screen.
     */
    fun createTransaction(transaction: Transaction) = Api.get().createTransaction(transaction).run {
        view.showMessage(R.string.msg_transaction_created)
        view.goBack()
    }
}
