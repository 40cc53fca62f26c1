/*
 * Collects a new student's admission form, validates it, builds a profile with nested personal
 * details, submits it through the view model and then opens the payment screen. initialize
 * registers two LiveData observers, shows today's date, requests the class list when online, and
 * attaches handlers for submit, date of birth, class choice and social status. The class-list
 * observer fills classes and classNames, which the class picker reads. submitForm saves className
 * and studentName into fields before submitting, because the submit observer reads them later to
 * build the extras for AdmissionPaymentActivity.
 */
package com.brasaren.language.ui.newadmission

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Color
import android.os.Bundle
import android.widget.DatePicker
import android.widget.RadioGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.school.client.feature.session.SessionUtils
import app.school.client.feature.student.admission.AdmissionViewModel
import app.profile.model.PersonalDetails
import app.profile.model.UserClassInfo
import app.profile.model.UserProfile
import app.profile.model.UserResponse
import app.school.client.feature.student.admission.model.submit.SubmitResponse
import app.school.client.ui.base.BaseActivity3
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.util.ViewUtils
import app.util.colorOf
import app.util.day as dayOf
import app.util.hide
import app.util.isOnline as isNetworkAvailable
import app.util.month as monthOf
import app.util.show
import app.util.isEmptyWithError as validateNotEmpty
import app.util.year as yearOf
import kotlinx.android.synthetic.main.fragment_newadmission.*
import org.jetbrains.anko.startActivity
import java.util.Calendar
import java.util.TimeZone

class AdmissionEntryActivity : BaseActivity3<AdmissionViewModel>(), DatePickerDialog.OnDateSetListener {
    /**
     * Filled only by classListObserver; while it is empty, tapping the class field shows an error
     * toast instead of a picker.
     */
    private val classes = ArrayList<UserClassInfo>()
    private val classListObserver = object : Observer<UserResponse> {
        override fun onChanged(userResponse: UserResponse?) {
            // Only a status of exactly "success" is acted on; a null response, null attributes or
            // any other status leaves both lists unchanged. Each success appends to classes
            // without clearing it, and the loop then adds a name to classNames for every entry in
            // classes, including entries from earlier responses.
            when (userResponse?.attributes?.status) {
                "success" -> {
                    classes.addAll(userResponse!!.responseList)
                    for (classInfo in classes)
                        classNames.add(classInfo.className)
                }
            }
        }
    }
    private val submitObserver = object : Observer<SubmitResponse> {
        override fun onChanged(submitResponse: SubmitResponse?) {
            // On success the toast uses the first name as the view shows it now, while the payment
            // screen gets the className and studentName fields that submitForm stored just before
            // the request.
            when (submitResponse?.attributes?.status) {
                "success" -> {
                    var toast = Toast.makeText(
                        this@AdmissionEntryActivity, "${ViewUtils.text(txtFirstName)}'s " +
                                "has been successfully registered", Toast.LENGTH_SHORT
                    )
                    toast.show()
                    // The !! throws if a success response has no responseList.
                    val responseData = submitResponse?.responseList!!
                    // Each pair becomes an intent extra under that exact key when passed to Anko's
                    // startActivity.
                    val params = arrayOf(
                        "Classs" to className,
                        "studentName" to studentName,
                        "userId" to "${responseData.userId}"
                    )
                    startActivity<AdmissionPaymentActivity>(*params)
                    // finish removes this form from the back stack, so leaving the payment screen
                    // does not return here.
                    finish()
                }
            }
        }
    }
    private val classNames = ArrayList<String>()
    /**
     * These defaults are sent when the user never touches the radio groups; the social status
     * listener overwrites socialStatus with BPL or AYY.
     */
    private var socialStatus = "BPL"
    private var category = "GEN"
    /**
     * Written in submitForm and read in submitObserver; they stay empty until the first submit
     * reaches the request step.
     */
    private var className = ""
    private var studentName = ""

    // Social category changes are not tracked; the category stays at its initial value.
    object SocialCategoryListener : RadioGroup.OnCheckedChangeListener{
        override fun onCheckedChanged(
            group: RadioGroup?,
            checkedId: Int
        ) {

        }
    }
    override fun initialize(savedInstanceState: Bundle?) {
        // The view model must exist before its LiveData is observed below.
        viewModel = ViewModelProviders.of(this).get(AdmissionViewModel::class.java)
        viewModel.classListLiveData.let {
            // Removing before observing keeps the same observer from being registered twice if
            // initialize runs again on this instance.
            it.removeObserver(classListObserver)
            it.observe(this, classListObserver)
        }
        viewModel.submitLiveData.let {
            it.removeObserver(submitObserver)
            it.observe(this, submitObserver)
        }
        // Calendar.MONTH is zero-based, so 1 is added; for example, March gives 2 and is shown as
        // 3.
        val c = Calendar.getInstance(TimeZone.getDefault())
        val days = c.get(Calendar.DAY_OF_MONTH)
        val month = c.get(Calendar.MONTH) + 1
        val year = c.get(Calendar.YEAR)
        tv_date.text = "Date: $days-$month-$year"
        // Nothing in this class retries the request, so when offline the class list stays empty.
        if(isNetworkAvailable()) {
            viewModel.getClassList("3")
        }else{
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }
        bt_submit.setOnClickListener {
            submitForm()
        }
        //inputDOB
        txtDob.setOnClickListener {
            // The picker opens on the current date, and a maxDate of now minus 1000 ms keeps later
            // dates out of range.
            val calendar = Calendar.getInstance()
            val year = calendar.yearOf
            val month = calendar.monthOf
            val day = calendar.dayOf
            val dialog = DatePickerDialog(this, R.style.DatePickerTheme,
                this@AdmissionEntryActivity, year, month, day)
            dialog.datePicker.maxDate = calendar.timeInMillis - 1000
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
            // The negative button is replaced after show; its listener dismisses only when the
            // click comes from that button.
            dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, this@AdmissionEntryActivity.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    run {
                        if (which == BUTTON_NEGATIVE)
                            dialog.dismiss()
                    }
                })

            // AlertDialog creates its buttons during show, so the styling here has to come after
            // dialog.show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(colorOf(this@AdmissionEntryActivity!!, R.color.colorPrimary))
            dialog.getButton(BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)

            dialog.getButton(BUTTON_NEGATIVE)
                .setTextColor(colorOf(this@AdmissionEntryActivity, R.color.colorPrimary))
            dialog.getButton(BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }
        // The null checks leave the groups without handlers if the layout lacks them; any checked
        // id other than radioBpl yields AYY.
        if(radioSocialStatus != null){
            radioSocialStatus.setOnCheckedChangeListener { group, checkedId ->
                socialStatus = if(R.id.radioBpl == checkedId)
                    "BPL" else "AYY"
            }
        }
        if(radioSocialcategory != null){
            radioSocialcategory.setOnCheckedChangeListener(SocialCategoryListener)
        }
        // Choosing an item only writes its name into txtclass; submitForm later reads that text,
        // not a UserClassInfo.
        txtclass.setOnClickListener {
            if(classes.isNotEmpty()) {
                val classDialog = MaterialDialog(this@AdmissionEntryActivity)
                classDialog.listItems(items = classNames.toList()) { dialog, _, item ->
                    txtclass.setText(item)
                    dialog.dismiss()
                }
                classDialog.show()
            }else{
                val toast = Toast.makeText(this@AdmissionEntryActivity,
                    R.string.err_message, Toast.LENGTH_SHORT)
                toast.show()
            }
        }

    }

    override fun getLayout(): Int {
        return R.layout.fragment_newadmission
    }
    override fun getMenuId(): Int {
        return 0
    }

    /**
     * Shows the progress bar while processing is true and hides it otherwise.
     */
    override fun isProcessing(processing: Boolean) {
        if(processing)
            admissionProgressBar.show()
        else
            admissionProgressBar.hide()
    }
    private fun submitForm() {
        // Branches are tried in order and the first match returns, so each tap flags at most one
        // field. validateNotEmpty is used so that true means the field failed. The Aadhaar
        // branches reject only lengths over 12, so shorter or empty parent numbers pass.
        when{
            txtFirstName.validateNotEmpty(R.string.err_no_first_name) -> return
            txtLastName.validateNotEmpty(R.string.err_no_last_name) -> return
            txtaddhaarno.validateNotEmpty(R.string.err_addharno) -> return
            txtAddress.validateNotEmpty(R.string.err_no_locality) -> return
            txtMobNo.validateNotEmpty(R.string.err_invalid_mobile) -> return
            txtclass.validateNotEmpty(R.string.err_classs) -> return
            ViewUtils.text(txtaddhaarno).length > 12 -> {
                txtaddhaarno.error = "Enter valid student aadhaar no"
                return
            }
            ViewUtils.text(txtfatherAadhaar).length > 12 -> {
                txtfatherAadhaar.error = "Enter valid father's aadhaar no"
                return
            }
            ViewUtils.text(txtmotherAadhaar).length > 12 -> {
                txtmotherAadhaar.error = "Enter valid mother's aadhaar no"
                return
            }
        }

        // Many values are fixed in code rather than read from the form. The mobile number fills
        // the contact number, the user name and the password. dateOfBirth is the day-month-year
        // text written by onDateSet.
        val profile = UserProfile().apply {
            firstName = ViewUtils.text(txtFirstName)
            lastName = ViewUtils.text(txtLastName)
            dateOfBirth = ViewUtils.text(txtDob)
            schoolClass = ViewUtils.text(txtclass)
            primaryContactNumber = ViewUtils.text(txtMobNo)
            streetAddress = ViewUtils.text(txtAddress)
            institutionUserRole = "S1"
            board = "BSEM(MANIPUR)"
            city = ""
            email = ""
            institutionName = "SAMPLE HIGH SCHOOL"
            institutionUserPassword = ViewUtils.text(txtMobNo)
            institutionUserName = ViewUtils.text(txtMobNo)
            institutionUserStatus = ""
            gender = ""
            licenseKey = "ELSA"
            pincode = "000000"
            state = "MANIPUR"
            studentName = "${ViewUtils.text(txtFirstName)} ${ViewUtils.text(txtLastName)}"
            userUniqueId = ViewUtils.text(txtaddhaarno)
            userEndDate = ""
            userEnrollDate = ""
            userTaxId = ""
            middleName = ""
            secondaryContactNumber = ""
            institutionId = SessionUtils.institutionId(this@AdmissionEntryActivity)
        }
        val personalDetails = PersonalDetails().apply {
            fatherAadhaarNo = ViewUtils.text(txtfatherAadhaar)
            fathersOccupation = ViewUtils.text(txtfatherOcup)
            mothersAadhaarNo = ViewUtils.text(txtmotherAadhaar)
            mothersOccupation = ViewUtils.text(txtmotherOcup)
            mothersName = ViewUtils.text(txtmothername)
            optionalSubject = ViewUtils.text(txtOptionalSub)
            physicalStatus = ViewUtils.text(txtphysicalstatus)
            schoolLastStudied = ViewUtils.text(txtschoollaststudied)
            religion = ViewUtils.text(txtreligion)
            // The this@ qualifier is needed because inside apply an unqualified socialStatus would
            // be the PersonalDetails property itself.
            socialStatus = this@AdmissionEntryActivity.socialStatus
            socialCategory = category
        }
        profile.personalDetails = personalDetails
        className = ViewUtils.text(txtclass)
        studentName = "${ViewUtils.text(txtFirstName)} ${ViewUtils.text(txtLastName)}"
        // Offline, the profile is built but never sent, though className and studentName have
        // already been updated.
        if (isNetworkAvailable()){
            viewModel.submitForm(profile)
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // DatePicker months are zero-based, so month 0 is shown as 1 and month 11 as 12.
        txtDob.setText("$day-${month + 1}-$year")
    }

    /**
     * Shows the given string resource as a short toast.
     */
    override fun showMessage(messageRes: Int) {
        val toast = Toast.makeText(this@AdmissionEntryActivity, messageRes, Toast.LENGTH_SHORT)
        toast.show()
    }
}
