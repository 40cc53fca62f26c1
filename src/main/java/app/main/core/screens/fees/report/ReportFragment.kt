/*
 * Builds a column of navigation buttons above a list, then loads one fee report for the
 * institution and fills the list with a text row per entry. All navigation goes to the host
 * activity through ContentHost. The report type, month, year and student come from the arguments
 * that newInstance writes.
 */
package app.main.core.screens.fees.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.main.features.orders.TextRows
import app.core.main.features.orders.textList
import app.core.network.ServiceFactory
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.worksheets.addButton
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A fee report of one month: TRANSACTION, EXPENSE, STUDENTS_PAYMENT (a row per student; a tap asks
 * the host for that student's report) or STUDENT_PAYMENT. Its buttons ask the host for the others.
 */
class ReportFragment : Fragment() {
    /**
     * The host activity must implement this; onCreateView casts to it and throws
     * ClassCastException otherwise.
     */
    interface ContentHost {
        fun openTransactionReport()
        fun openExpenseReport()
        fun openStudentPaymentReport()
        fun openIndividualReport(studentId: String)
        fun openFeeFragment()
        fun openSummaryFragment()
    }

    /**
     * Retrofit description of the report endpoint, with its row and response shapes; the companion
     * builds the service.
     */
    interface Api {
        class Row(val studentId: String? = null, val title: String? = null, val amount: String? = null, val date: String? = null)
        class Answer(val responseList: List<Row>? = null)

        /**
         * Retrofit leaves out a null month query parameter; studentId is always sent, possibly as
         * an empty string.
         */
        @GET("fees/report/{instituteId}/{type}")
        fun report(@Path("instituteId") instituteId: String, @Path("type") type: String, @Query("month") month: String?,
                   @Query("year") year: Int, @Query("studentId") studentId: String): Single<Answer>

        companion object : ServiceFactory<Api>("http://backend.example:8080/", Api::class.java)
    }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // A missing type falls back to TRANSACTION; the same value decides tap handling below.
        val type = args.getString(TYPE) ?: "TRANSACTION"
        val host = activity as ContentHost
        val list: RecyclerView = textList()
        val column = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val buttons = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        buttons.addButton("Transactions") { host.openTransactionReport() }
        buttons.addButton("Expenses") { host.openExpenseReport() }
        buttons.addButton("Student payments") { host.openStudentPaymentReport() }
        buttons.addButton("Fees") { host.openFeeFragment() }
        buttons.addButton("Record payment") { host.openSummaryFragment() }
        column.addView(buttons)
        column.addView(list)
        // An absent year argument reads as 0, and an absent student as an empty string.
        disposables.add(Api.get().report(SessionUtils.getInstitutionId(requireContext()).toString(), type,
            args.getString(MONTH), args.getInt(YEAR), args.getString(STUDENT).orEmpty())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val rows = answer.responseList.orEmpty()
                // For example, title Books, amount 300 and no date give "Books  ₹300" with an
                // empty second line; a null title or amount prints as null.
                list.adapter = TextRows(rows.map { "${it.title}  ₹${it.amount}\n${it.date.orEmpty()}" }) {
                    // Taps act only in STUDENTS_PAYMENT reports, and only for rows that carry a
                    // studentId.
                    if (type == "STUDENTS_PAYMENT") rows[it].studentId?.let(host::openIndividualReport)
                }
            }, { Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show() }))
        return column
    }

    /**
     * Dropping the request with the view keeps a late response from setting an adapter on a
     * discarded list.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val STUDENT = "student_id"
        private const val MONTH = "month"
        private const val YEAR = "year"
        private const val TYPE = "type"

        /**
         * Stores everything in the arguments bundle, so a fragment recreated by the framework
         * reads the same report settings.
         */
        fun newInstance(studentId: String, month: String?, year: Int, type: String) =
            ReportFragment().apply { arguments = bundleOf(STUDENT to studentId, MONTH to month, YEAR to year, TYPE to type) }
    }
}
