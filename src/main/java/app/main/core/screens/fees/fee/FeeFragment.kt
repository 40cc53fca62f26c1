/*
 * Loads the fees for the signed-in institution and lists each as text; for example, a fee named
 * Tuition of 500 shows as "Tuition  ₹500". Any failure shows the no-internet toast, whatever the
 * cause.
 */
package app.main.core.screens.fees.fee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.core.main.features.orders.TextRows
import app.core.main.features.orders.textList
import app.main.school.feature.admin.fees.FeesApi
import app.session.SessionUtils
import com.brasaren.language.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The institute's fee structure. */
class FeeFragment : Fragment() {
    /**
     * Holds the request so it can be dropped together with the view.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        textList().also { list ->
            disposables.add(FeesApi.get().feeStructures(SessionUtils.getInstitutionId(requireContext()).toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ fees -> list.adapter = TextRows(fees.map { "${it.name}  ₹${it.amount}" }) },
                    { Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show() }))
        }

    /**
     * Clearing here drops a late response before it reaches a list whose view is gone; a rebuilt
     * view fetches again.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
