/*
 * Hub screen with three cards: question bank, question paper and mock test. The first two cards
 * record a mode and show a class selection through ViewUtils. openClassBoard then writes the
 * chosen board and class into a new profile object and asks the repository to update it. States
 * observed on the view model's userOutcome reach handleResult. On success it stores the board and
 * class locally and opens the screen picked by mode; on failure it shows a toast matched to the
 * exception.
 */
package com.brasaren.language.ui.gartavio

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity2
import com.brasaren.language.mocktest.MockTestActivity
import com.brasaren.language.mocktest.StudentMockTestActivity
import app.dashboard2.DashboardViewModel
import com.brasaren.language.ui.exam.ExamCenterActivity
import com.brasaren.language.ui.gartavio.questionbank.QuestionBankActivity
import com.brasaren.language.ui.profile.ProfileData
import com.brasaren.language.ui.profile.ProfileManager
import app.register.select.FilterOptions
import com.brasaren.language.ui.user.User
import com.brasaren.language.widget.ActivityCardView
import app.common.data.Resource
import com.brasaren.myelsalib.ui.color.ColorPalette
import app.util.ViewUtils
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class MyGartaVio : BaseActivity2<DashboardViewModel>(), FilterOptions {
    override fun getLayout(): Int = R.layout.activity_exam_center

    override fun getMenuResId(): Int = 0

    override fun isProcessing(it: Boolean) {
    }

    // Card chosen before the class selection: 1 = question bank, 2 = question paper
    private var mode = 0
    /**
     * Held as a field so one instance is registered in initialize; it passes every Resource state
     * to handleResult.
     */
    private val observer = Observer<Resource<ProfileData>> { handleResult(it) }
    private val mProfileManager by lazy { ProfileManager(this) }
    private fun handleResult(it: Resource<ProfileData>) {
        when (it) {
            is Resource.Success -> {
                val data = it.result.info
                // The local profile changes only on success, so a failed update leaves the stored
                // board and class as they were.
                mProfileManager.board = data.board
                mProfileManager.whichClass = data.whichClass
                // The mode set by the last tapped card decides the destination only after the
                // profile update succeeds: mode 2 (question paper) opens the exam centre, mode 1
                // (question bank) the question bank.
                if (mode == 2)
                    // Any mode other than 2, including the initial 0 when no card was tapped,
                    // takes the else branch to the question bank.
                    startActivity(intentFor<ExamCenterActivity>("com.brasaren.language:EXTRA_EXAM_CENTER_MODE" to 2002))
                else startActivity<QuestionBankActivity>()
            }
            is Resource.Loading -> {

            }
            is Resource.Failure -> {
                // A refused connection and both timeout types share the no-internet message. An
                // unknown host gets its own message, and any other exception gets the generic
                // update-failure text.
                val text = when (it.exception) {
                    is UnknownHostException -> R.string.err_server_host
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    else -> R.string.err_update_teacher_school_detail
                }
                val toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    override fun openClassBoard(board: String, whichClass: String) {
        val profile = ProfileData()
        ViewUtils.bindProfile(profile, mProfileManager)
        // Board and class are set after bindProfile, so the picked values replace whatever it put
        // there.
        profile.info.board = board
        profile.info.whichClass = whichClass
        viewModel.repository.updateProfile(profile, viewModel.result)
    }

    override fun openBoardLink(board: String) {
        ViewUtils.showBoard(this, board)
    }



    override fun showMessage(value: Int) {
        val toast = Toast.makeText(this, value, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun initialize(it: Bundle?) {
        // The view model is assigned before the observer and click handlers below use it.
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        // Each nextColor call supplies the next card's colour, so the order of these calls decides
        // which colour each card gets.
        val generator = ColorPalette.instance
        findViewById<ActivityCardView>(R.id.cardQuestionBank).setActivityColor(generator.nextColor())
        findViewById<ActivityCardView>(R.id.cardQuestionPaper).setActivityColor(generator.nextColor())
        findViewById<ActivityCardView>(R.id.cardMockTest).setActivityColor(generator.nextColor())
        val liveData = viewModel.userOutcome
        liveData.observe(this, observer)
        findViewById<ActivityCardView>(R.id.cardQuestionBank).setOnClickListener {
            mode = 1
            ViewUtils.showSelection(this)
        }
        findViewById<ActivityCardView>(R.id.cardQuestionPaper).setOnClickListener {
            mode = 2
            ViewUtils.showSelection(this)
        }
        findViewById<ActivityCardView>(R.id.cardMockTest).setOnClickListener {
            // Only the teacher role opens the teacher mock test; every other role, including
            // unknown ones, gets the student version.
            if (ProfileManager.getRole(this) == User.UserRole.TEACHER.id) {
                startActivity<MockTestActivity>()
            } else {
                startActivity<StudentMockTestActivity>()
            }
        }
    }

    fun context(): Context = this

}
