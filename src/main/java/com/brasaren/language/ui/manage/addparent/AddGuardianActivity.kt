/*
 * Form that registers a guardian (role code "G1") through RegisterViewModel and closes the screen
 * once the OTP result carries an id. initViews gets the view model and attaches the OTP and
 * student observers. For role "TA" it requests the institute's students when k.i returns true, and
 * the students map that feeds the selection dialog is filled from that data. The register button
 * checks the first and last names and the mobile number, then builds a RegisterRequest. The
 * request's last field is the session user id for role "S1" and selectedStudentId for any other
 * role.
 */
package com.brasaren.language.ui.manage.addparent

import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.app.main.base.activity.BaseActivity3
import com.app.main.base.model.Student
import com.app.main.feature.register.RegisterViewModel
import com.app.main.feature.register.model.OtpResponse
import com.app.main.feature.register.model.RegisterRequest
import com.app.main.feature.session.SessionUtils
import com.brasaren.language.R
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.android.synthetic.main.activity_addstudent.*
import o.a.b.b.g.k

class AddGuardianActivity : BaseActivity3<RegisterViewModel>() {
    override fun getLayout(): Int {
        return R.layout.activity_addstudent
    }

    override fun getMenuId(): Int {
        return 0
    }

    private val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    /**
     * The dialog lists these keys, and the chosen key is matched against Student.name, so a key
     * that differs from its student's name leaves selectedStudentId unchanged.
     */
    private val students = HashMap<String, Student>()
    /**
     * Empty means no student is chosen; for role "TA" the register click refuses to submit while
     * it is empty.
     */
    private var selectedStudentId = ""

    override fun initViews(savedInstanceState: Bundle?) {
        vm = ViewModelProviders.of(this).get(RegisterViewModel::class.java)

        // Removing the observer first means a repeated initViews call leaves a single registration
        // of the same observer instance.
        viewModel().otpResult.removeObserver(otpObserver)
        viewModel().otpResult.observe(this@AddGuardianActivity, otpObserver)

        viewModel().studentsData.removeObserver(studentsObserver)
        viewModel().studentsData.observe(this@AddGuardianActivity, studentsObserver)

        if(SessionUtils.getRoleId(this@AddGuardianActivity)=="TA"){
            k.h(txt_select_student)
            if(k.i(this@AddGuardianActivity)) {
                viewModel().fetchStudentsForDayCare(SessionUtils.getInstituteId(this@AddGuardianActivity).toString())
            }else{
                Toast.makeText(this@AddGuardianActivity,R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        }else{
            k.b(txt_select_student)
        }

        txt_select_student.setOnClickListener {

            // The map stays empty until studentsObserver receives data, for example when the fetch
            // was skipped because k.i returned false.
            if (students.isEmpty()) {
                Toast.makeText(this, "Fetching students, please wait...", Toast.LENGTH_SHORT).show()
            } else {
                MaterialDialog(this).show {
                    title(R.string.dialog_title_select_student)
                    setCanceledOnTouchOutside(false)
                    // With waitForPositiveButton the callback runs only after the Choose button is
                    // pressed, not on each tap of a row.
                    listItems(items = students.keys.toList(), waitForPositiveButton = true) { _, _, text ->
                        this@AddGuardianActivity.txt_select_student.text = text

                        // The loop does not stop at the first match, so if two students share a
                        // name, the last one met in HashMap iteration order wins.
                        for(student in students.values){
                            if(student.name == text){
                                selectedStudentId = student.id
                            }
                        }
                    }
                    positiveButton(R.string.choose)
                }
            }
        }

        closeRegister.setOnClickListener { onBackPressed() }
        btnRegister.setOnClickListener {
            if (SessionUtils.getRoleId(this@AddGuardianActivity) == "TA") {
                if (selectedStudentId.isNotEmpty()) {
                    submitRegistration(this@AddGuardianActivity)
                } else {
                    Toast.makeText(this@AddGuardianActivity, "Please select a student", Toast.LENGTH_SHORT).show()
                }
            } else {
                submitRegistration(this@AddGuardianActivity)
            }
        }
    }

    private fun submitRegistration(activity: AddGuardianActivity) {
        // The || short-circuits, so when the first-name call returns true the last-name call is
        // not made, and any true result aborts the submission.
        if (k.d(txt_user_first_name, R.string.err_no_first_name) ||
                k.d(txt_user_last_name, R.string.err_no_last_name)) {
            return
        }

        var isValidPhone = false

        if (k.a(txt_user_mobile).isNotEmpty()) {
            val phoneNumber = try {
                // Region "IN" makes a number without a country code parse as Indian, for example
                // "9876543210"; a parse failure becomes null and shows the same invalid-mobile
                // toast.
                phoneNumberUtil.parse(k.a(txt_user_mobile), "IN")
            } catch (ex: NumberParseException) {
                null
            }
            if (phoneNumber != null && phoneNumberUtil.isValidNumber(phoneNumber)) {
                isValidPhone = true
            } else {
                Toast.makeText(activity, R.string.err_invalid_mobile, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(activity, R.string.err_invalid_mobile, Toast.LENGTH_SHORT).show()
        }
        if (isValidPhone) {
            if (k.i(activity)) {
                // Disabled before the request is sent, so another click cannot submit a second
                // registration while this one runs.
                btnRegister.isEnabled = false
                // Roles other than "TA" and "S1" also reach the else branch, where
                // selectedStudentId can still be empty because their click path skips the
                // selection check.
                if (SessionUtils.getRoleId(this@AddGuardianActivity) == "S1") {
                    val registerRequest = RegisterRequest(
                            k.a(txt_user_first_name),
                            k.a(txt_user_last_name),
                            k.a(txt_user_mobile),
                            "G1", "",
                            SessionUtils.getInstituteId(this),
                            0, SessionUtils.getUserId(this@AddGuardianActivity).toString()
                    )

                    this@AddGuardianActivity.isProcessing(true)
                    viewModel().register(registerRequest)
                } else {
                    btnRegister.isEnabled = false
                    val registerRequest = RegisterRequest(
                            k.a(txt_user_first_name),
                            k.a(txt_user_last_name),
                            k.a(txt_user_mobile),
                            "G1", "",
                            SessionUtils.getInstituteId(activity),
                            0, selectedStudentId
                    )
                    this@AddGuardianActivity.isProcessing(true)
                    viewModel().register(registerRequest)
                }
            } else {
                Toast.makeText(activity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Called with true just before each register call; otpObserver calls it with false when a
     * result arrives.
     */
    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) {
            k.h(registerProgress)
        } else {
            k.b(registerProgress)
        }
    }

    override fun showMessage(@StringRes messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * The whole map is replaced on each emission, so students missing from a later emission drop
     * out, while selectedStudentId keeps its earlier value.
     */
    private val studentsObserver = Observer<Map<String, Student>> {
        students.clear()
        students.putAll(it)
    }

    /**
     * isProcessing(false) runs for every emission, null included. The trailing ?: { ... }() builds
     * a lambda and calls it at once, so the toast runs as the elvis fallback whenever the id chain
     * yields null.
     */
    private val otpObserver = Observer<OtpResponse.Result> {
        isProcessing(false)
        // A result with no item list or an empty list shows the error;
        // the screen closes only when the first item's data has an id.
        it?.items?.getOrNull(0)?.data?.id?.apply {
            this@AddGuardianActivity.finish()
        } ?: {
            val toast = Toast.makeText(this@AddGuardianActivity, "Unable to generate one time " +
                    "password, please try later...", Toast.LENGTH_SHORT)
            toast.show()
        }()
    }

}
