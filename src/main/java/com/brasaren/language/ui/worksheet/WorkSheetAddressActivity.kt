/*
 * Runs the address step of a worksheet order. It first shows WorkSheetAddressFragment with amount,
 * product_code and product_name from the intent. Through that fragment's Listener callback, it
 * then swaps in AddressDetailFragment carrying the chosen address and its index.
 */
package com.brasaren.language.ui.worksheet

import android.os.Bundle

import androidx.core.os.bundleOf

import com.brasaren.language.R

import com.brasaren.language.ui.worksheets.WorkSheetAddressFragment
import com.brasaren.language.ui.worksheets.model.WorkSheetAddress
import com.brasaren.language.ui.worksheets.address.AddressDetailFragment
import com.brasaren.language.core.base.BaseActivity

class WorkSheetAddressActivity : BaseActivity(), WorkSheetAddressFragment.Listener {

    override fun getLayout(): Int = R.layout.common_container_with_app_bar
    override fun getMenuResId(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the restored fragment is kept, so nothing is rebuilt.
        if (savedInstanceState != null) return
        val amount = intent.getStringExtra("amount")
        val pro = intent.getStringExtra("product_code")
        val proName = intent.getStringExtra("product_name")
        val fragment = WorkSheetAddressFragment()
        fragment.arguments = bundleOf("product_code" to pro, "amount" to amount,"product_name" to proName)
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }

    override fun onAddressSelected(address: WorkSheetAddress?, index: Int) {
        // amount is sent as a string (see initView) and passed on as one.
        val amount = intent.getStringExtra("amount")
        val id = intent.getStringExtra("Id")
        val pro = intent.getStringExtra("product_code")

        val other = AddressDetailFragment()
        // address goes into the bundle as it is, so WorkSheetAddress must be a type that bundleOf
        // accepts, such as Parcelable. The index is passed as addressID.
        other.arguments = bundleOf("amount" to amount,"Id" to id,"product_code" to pro, "product" to address,"addressID" to index)
        val transaction = supportFragmentManager.beginTransaction()
        // replace is used without addToBackStack, so Back leaves the activity rather than
        // returning to the address list.
        transaction.replace(R.id.common_container, other)
        transaction.commit()
    }
}
