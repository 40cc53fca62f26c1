/*
 * Builds the product page in code from its arguments, and passes the order details on to the
 * address screen.
 */
package com.brasaren.language.ui.worksheets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage
import com.brasaren.language.ui.worksheet.WorkSheetAddressActivity

/** One worksheet set; ordering goes on to the address. */
class WorkSheet2ndFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            // requireArguments throws if the fragment was made without arguments. Each string then
            // falls back to empty, except amount, which prints "null" when missing.
            val args = requireArguments()
            addText(args.getString("product_name").orEmpty(), 20f)
            addText(args.getString("product_desc").orEmpty())
            addText("Board: ${args.getString("board").orEmpty()}")
            addText("₹${args.getString("amount")}", 18f)
            // Only amount, product code, name and Id travel on; description and board stay on this
            // page.
            addButton("Order") {
                startActivity(Intent(requireContext(), WorkSheetAddressActivity::class.java).putExtra("amount", args.getString("amount"))
                    .putExtra("product_code", args.getString("product_code")).putExtra("product_name", args.getString("product_name"))
                    .putExtra("Id", args.getString("Id")))
            }
        }
}
