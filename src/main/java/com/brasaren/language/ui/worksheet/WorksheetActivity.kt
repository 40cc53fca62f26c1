/*
 * Opens worksheets from a menu. WorksheetMenuFragment starts in common_container and calls back
 * through its Listener to move on. openNextFragment and openCameraFragment replace the menu and
 * add the change to the back stack, so Back returns to the menu. The camera fragment opens only
 * when every WorksheetPermissions permission is granted, either at once or after a request that is
 * answered in onRequestPermissionsResult.
 */
package com.brasaren.language.ui.worksheet

import android.os.Bundle

import androidx.core.app.ActivityCompat

import com.brasaren.language.R

import com.brasaren.language.ui.worksheets.WorksheetFragment
import com.brasaren.language.ui.worksheets.WorksheetMenuFragment
import com.brasaren.language.ui.worksheets.WorksheetNextFragment
import com.brasaren.language.ui.worksheets.WorksheetPermissions
import com.brasaren.language.core.base.BaseActivity

import permissions.dispatcher.PermissionUtils

class WorksheetActivity : BaseActivity(), WorksheetMenuFragment.Listener {

    override fun getLayout(): Int = R.layout.common_container_with_app_bar
    override fun getMenuResId(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val fragment = WorksheetMenuFragment()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }

    override fun openNextFragment() {
        val other = WorksheetNextFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, other)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The code 73 matches the request made in checkPermissionsAndOpen. verifyPermissions needs
        // every result to be granted, so a denial, or an empty result from a cancelled request,
        // leaves the menu as it was.
        if (requestCode == 73 && PermissionUtils.verifyPermissions(*grantResults)) {
            openCameraFragment()
        }
    }

    /**
     * When all permissions are already held, the system request dialog is skipped.
     */
    override fun checkPermissionsAndOpen() {
        if (PermissionUtils.hasSelfPermissions(this, *WorksheetPermissions.PERMISSIONS)) {
            openCameraFragment()
        } else {
            ActivityCompat.requestPermissions(this, WorksheetPermissions.PERMISSIONS, 73)
        }
    }

    fun openCameraFragment() {
        val other = WorksheetFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, other)
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
