/*
 * Shows an empty list at once and loads the products in the background. It then sets an adapter
 * whose rows show name and price. A tap starts the product screen with that product's fields.
 */
package com.brasaren.language.ui.worksheets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.core.main.features.orders.TextRows
import app.core.main.features.orders.textList
import com.brasaren.language.R
import com.brasaren.language.ui.worksheet.WorkSheet2ndActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The worksheet sets on sale; a tap opens the set. */
class WorksheetNextFragment : Fragment() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        textList().also { list ->
            disposables.add(WorksheetApi.get().products().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ answer ->
                    val products = answer.responseList.orEmpty()
                    // A missing name or amount prints as "null". A null responseList gives an
                    // empty list.
                    list.adapter = TextRows(products.map { "${it.productName}  ₹${it.amount}" }) {
                        // The tap position indexes the same products list the rows were built
                        // from, so each row matches its product.
                        val p = products[it]
                        // These extra keys match the ones WorkSheet2ndFragment reads from its
                        // arguments.
                        startActivity(Intent(requireContext(), WorkSheet2ndActivity::class.java).putExtra("amount", p.amount)
                            .putExtra("board", p.board).putExtra("Id", p.id).putExtra("product_code", p.productCode)
                            .putExtra("product_desc", p.productDesc).putExtra("product_name", p.productName))
                    }
                }, { Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show() }))
        }

    override fun onDestroyView() {
        // Clearing here stops a late reply from setting an adapter on a list that is no longer
        // shown.
        disposables.clear()
        super.onDestroyView()
    }
}
