/*
 * Shows the details of one order, passed as the parcelable "Orderlist" extra, but only once the
 * permissions in OrderDetailsPermissions.PERMISSIONS are held. initView either adds the details
 * fragment at once or asks for those permissions. The result callback then adds the fragment when
 * every permission was granted, and nothing is shown if any was denied.
 */
package com.brasaren.language.ui.orderhistory.details

import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.brasaren.language.R

import app.core.main.features.orders.details.OrderDetailsFragment
import app.core.main.features.orders.details.OrderDetailsPermissions
import app.core.main.features.orders.model.OrderList
import app.core.main.base.activity.BaseActivity

import app.util.string as getStringRes
import app.util.hide

import permissions.dispatcher.PermissionUtils

class OrderHistoryDetailsActivity : BaseActivity() {
    override fun getMenuRes(): Int = 0

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.toolbar_app_icon).hide()
        supportActionBar?.setTitle(getStringRes(R.string.title_activity_od))
        if (PermissionUtils.hasSelfPermissions(this, *OrderDetailsPermissions.PERMISSIONS)) {
            // On recreation the container already holds the fragment restored by the fragment
            // manager, so a new one is added only when the container is empty.
            if (supportFragmentManager.findFragmentById(R.id.common_container) == null) showOrderDetails()
        } else {
            // Request code 33 ties this request to the check in onRequestPermissionsResult.
            // Results with other codes are only passed to super.
            ActivityCompat.requestPermissions(this, OrderDetailsPermissions.PERMISSIONS, 33)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 33) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showOrderDetails()
            }
        }
    }

    fun showOrderDetails() {
        val orderlist: OrderList = intent.getParcelableExtra("Orderlist")
        val fragment: Fragment = OrderDetailsFragment().apply {
            arguments = bundleOf("Orderlist" to orderlist)
        }
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
}
