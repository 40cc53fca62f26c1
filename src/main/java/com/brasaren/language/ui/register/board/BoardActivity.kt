package com.brasaren.language.ui.register.board

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.hide
import app.util.isOnline as isNetworkConnected
import app.util.base.common.ext.loadToProfileData
import app.util.base.common.ext.setShareInfo
import app.util.show
import app.util.showSnackbar as showSnackBar
import app.util.string as stringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity3
import com.brasaren.language.ui.profile.ProfileData
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.user.User
import kotlinx.android.synthetic.main.common_container.*

class BoardActivity : BaseActivity3<BoardViewModel>(), SelectBoardFragment.BoardCallbacks, SelectClassFragment.ClassCallbacks {

    // Hosts the registration fragments in R.id.container. No toolbar is set up for this screen.
    override val layout: Int
        get() = R.layout.common_container
    override val toolbarId: Int
        get() = 0

    val mProfileManager: ProfileManager by lazy { ProfileManager(this) }

    private val mCancelDialog: MaterialDialog by lazy {
        MaterialDialog(this).apply {
            title(R.string.warning)
            message(R.string.msg_exit_app)
            positiveButton(R.string.yes) { finishAffinity() }
            negativeButton(R.string.no) { it.dismiss() }
        }
    }

    // Runs when the user update succeeds. It stores the school, board and class locally before
    // leaving. A null value is ignored.
    private val schoolObserver = Observer<ProfileData> { t ->
        if (t != null) {
            val pm = mProfileManager
            val board = t.profileInfo.board
            val schoolName = t.school.schoolName
            val whichClass = t.profileInfo.whichClass

            pm.setShareInfo("preference::profile", "prefKeySchool", schoolName)
            pm.setBoard(board)
            pm.setWhichClass(whichClass)

            // finishAffinity clears this screen and those below it in the task, so back cannot
            // return to registration.
            finishAffinity()
            navigateRegisteredUser()
        }
    }

    // Stores any non-null role. Students go on to pick a board, other roles go straight to the
    // registered flow, and null shows an error.
    private val roleObserver = Observer<String> { t ->
        if (t != null) {
            mProfileManager.setShareInfo("preference::profile", "prefKeyUserRole", t)
            showMessage(R.string.msg_role_updated)

            if (t == User.UserRole.STUDENT.id) {
                val newFragment = SelectBoardFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.container, newFragment)
                transaction.addToBackStack(null)
                transaction.commit()
            } else {
                finishAffinity()
                navigateRegisteredUser()
            }
        } else showMessage(R.string.err_role_selection)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProviders.of(this).get(BoardViewModel::class.java)

        getViewModel().userLiveData.observe(this, schoolObserver)
        getViewModel().messageLiveData.observe(this, roleObserver)

        // The first fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the container itself.
        if (savedInstanceState == null) {
            val newFragment = SelectBoardFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, newFragment)
            transaction.commit()
        }
    }

    override fun isProcessing(processing: Boolean) {
        if (processing) progressBar.show()
        else progressBar.hide()
    }

    // Back only pops from the class step to the board step. Anywhere else it asks to exit, and
    // "yes" finishes the whole task.
    override fun onBackPressed() {
        val cFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (cFragment is SelectClassFragment) {
            super.onBackPressed()
            return
        }
        mCancelDialog.show()
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    // The label view is shared into SelectClassFragment under the transition_board_title name, so
    // both screens must use that name.
    override fun onBoardClicked(board: String, labelView: TextView) {
        val transition = supportFragmentManager.beginTransaction()
            .addSharedElement(labelView, stringRes(R.string.transition_board_title))

        val newFragment: Fragment = SelectClassFragment()
        // SelectClassFragment reads the chosen board under "bundle_key_board".
        newFragment.arguments = bundleOf(Pair("bundle_key_board", board))
        transition.replace(R.id.container, newFragment)
            .addToBackStack(null).commit()
    }

    // Starts from the stored profile and overrides only the board, class and school. When offline
    // it shows a snackbar and sends no request.
    override fun onSetupComplete(board: String, schoolName: String, whichClass: String) {
        if (isNetworkConnected()) {
            val profileData = ProfileData()
            loadToProfileData(profileData, mProfileManager)

            with(profileData.profileInfo) {
                this.board = board
                this.whichClass = whichClass
            }

            profileData.school.schoolName = schoolName

            getViewModel().updateUser(profileData, R.string.err_school_detail)
        } else progressBar.showSnackBar(R.string.err_no_internet)
    }
}
