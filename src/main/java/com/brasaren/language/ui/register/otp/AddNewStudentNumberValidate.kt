/*
 * Hosts the OTP entry fragment ContentHost and links its result to adding students. verifyOtp
 * records the phone number, resets studentsAdded and asks RegisterViewModel to verify. The first
 * successful student list after that becomes one addStudent request per listed student. Each
 * successful add refetches the list for the school and phone number, and studentsAdded keeps those
 * refetched lists from causing new adds. Any emission on finishLiveData closes the activity.
 */
package com.brasaren.language.ui.register.otp

import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.hide
import app.util.isOnline as isNetworkConnected
import app.util.show
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity3
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.register.RegisterViewModel
import kotlinx.android.synthetic.main.common_container.*
import okhttp3.ResponseBody
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class AddNewStudentNumberValidate : BaseActivity3<RegisterViewModel>(), ContentHost.OtpCallbacks {
    override val layout: Int
        get() = R.layout.common_container
    override val toolbarId: Int
        get() = 0

    /**
     * Kept from the last verifyOtp call so that addStudentObserver can refetch students for the
     * same number.
     */
    private var phoneNumber = ""
    /**
     * Set by the first successful list and cleared only by verifyOtp, so each verification adds
     * students at most once.
     */
    private var studentsAdded = false

    /**
     * Required because the observer uses java.time.LocalDateTime, which needs API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)

    private val studentListObserver = Observer<StudentListResponse> { t ->
        when {
            (t.meta).status == "success" && !studentsAdded -> {
                isProcessing(false)
                studentsAdded = true
                // Today's date in ISO year-month-day form fills both date fields of every request.
                var date: String = LocalDateTime.now().format(DateTimeFormatter.ISO_DATE)
                // An empty student list sends no requests, yet still sets studentsAdded.
                for (student: Student in t.students) {
                    var addStudentRequest = AddStudentRequest(
                        ProfileManager.getUserId(applicationContext),
                        date,
                        date,
                        ProfileManager.getUserName(applicationContext),
                        "ABC",
                        "",
                        student.detail.studentNumber,
                        "ELSA",
                        ProfileManager.getSchoolId(applicationContext).toString(),
                        ProfileManager.getSchoolId(applicationContext).toString(),
                        "",
                        ProfileManager.getClassName(applicationContext),
                        "",
                        "1",
                        "A",
                        ProfileManager.getRole(applicationContext),
                        "",
                        "",
                        "",
                        "",
                        ""

                    )
                    // The connection is checked for each student, so going offline mid-loop skips
                    // only the remaining students, with a toast for each.
                    if (isNetworkConnected()) {
                        getViewModel().addStudent( addStudentRequest )
                    } else {
                        Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
                    }
                }

            }

            else -> {
                isProcessing(false)
            }
        }
    }

    /**
     * Closes the activity on any emission; the response body is not read.
     */
    private val finishObserver = Observer<ResponseBody> {
        finish()
    }


    /**
     * Each successful add triggers its own refetch, so N students cause N fetches, and
     * studentListObserver ignores all of them because studentsAdded is already true.
     */
    private val addStudentObserver = Observer<AddStudentResponse> {
        if ((it.meta).status == "success") {
            Toast.makeText(this, R.string.success_student_added, Toast.LENGTH_SHORT).show()
            if (isNetworkConnected()) {
                getViewModel().fetchStudents(
                    ProfileManager.getSchoolId(applicationContext).toString(),
                    phoneNumber
                )
            } else {
                Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }

        } else {
            Toast.makeText(this, R.string.err_register_response_failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun isProcessing(processing: Boolean) {
        if (processing) progressBar.show()
        else progressBar.hide()
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }
    /**
     * Carries the same API 26 requirement as the observer it registers.
     */
    @RequiresApi(Build.VERSION_CODES.O)

    override fun setUp(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        getViewModel().studentListLiveData.observe(this, studentListObserver)
        getViewModel().addStudentLiveData.observe(this, addStudentObserver)
        getViewModel().finishLiveData.observe(this, finishObserver)

        // Adds ContentHost only on a fresh start, because a recreated activity gets its fragment
        // back from the FragmentManager.
        if (savedInstanceState == null) {

            val newFragment = ContentHost()
            supportFragmentManager.beginTransaction()
                .add(R.id.container, newFragment)
                .commit()
        }

    }

    /**
     * The flag is reset before verifying so that the next successful student list is processed
     * again.
     */
    override fun verifyOtp(verfynumberOtp: OtpInput) {
        studentsAdded = false
        getViewModel().verifyOtp(verfynumberOtp)
        phoneNumber = verfynumberOtp.phoneNumber
    }
}
