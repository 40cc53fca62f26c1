/*
 * Edits the signed-in user's profile. onViewCreated fills the form from values stored through
 * ProfileManager, text-change subscriptions copy each edit into the shared formData object, and
 * the gender dialog and date picker set their fields the same way. On save, the menu handler
 * checks first name, last name and mobile in that order, sets awaitingUpdate and hands formData to
 * the activity-scoped ProfileViewModel. When userLiveData next emits with that flag set,
 * stateObserver writes the returned values into the "preference::profile" store and leaves the
 * screen. onCreate must run before onViewCreated, because the dialogs and view model it builds are
 * used there.
 */
package app.profile.editor

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.base.ui.BaseFragment3
import app.register.select.ProfileViewModel
import com.brasaren.language.ui.profile.ProfileData
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.profile.ui.ProfileActivity
import com.brasaren.language.ui.user.User
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import common.util.ViewUtils
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own date-set listener, so the picker built in onCreate reports the chosen date back
 * to onDateSet.
 */
class EditStudentProfileFragment : BaseFragment3<ProfileViewModel>(),
    DatePickerDialog.OnDateSetListener {
    companion object {
    }

    override fun getLayout(): Int {
        return R.layout.fragment_edit_student_profile
    }

    override fun getMenu(): Int {
        return R.menu.menu_save
    }

    /**
     * Built once in onCreate and reused on every tap of the birth-date field, so it keeps whatever
     * date the user last picked in it.
     */
    private lateinit var mDatePickerDialog: DatePickerDialog
    /**
     * Built once in onCreate; its item callback updates both the visible gender label and
     * formData.personal.gender.
     */
    private lateinit var mGenderDialog: MaterialDialog

    /**
     * Single mutable form model: passed with the profile store to ViewUtils.initFormData in
     * onCreate, updated by every field listener, and sent whole to updateUser on save.
     */
    private val formData = ProfileData()
    /**
     * Collects the text subscriptions registered in onViewCreated and is emptied in onDestroyView.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the last picked date; onDateSet replaces it with a changed clone instead of mutating
     * the existing instance.
     */
    private var mCalendar: Calendar = Calendar.getInstance()
    /**
     * Created on first access with context!!, so that access must happen while the fragment is
     * attached; onCreate makes the first access.
     */
    private val mProfileManager: ProfileManager by lazy { ProfileManager(context!!) }
    /**
     * True only between a save that passed every check and the next userLiveData emission. While
     * it is false, stateObserver ignores emissions, including any value delivered on subscription.
     */
    private var awaitingUpdate = false

    /**
     * Runs for every userLiveData emission but acts at most once per save, because it clears
     * awaitingUpdate before doing anything else.
     */
    private val stateObserver = Observer<ProfileData> { state ->
        if (state != null && awaitingUpdate) {
            awaitingUpdate = false
            state.also {

                ProfileManager.getSessionId(activity!!)
                state.session.avatar = ProfileManager.getSessionId(activity!!)
                // Each returned field goes under its own key in the same "preference::profile"
                // store. onViewCreated reads several of these keys back (father name, address,
                // city, state, pin code), and the rest through ProfileManager getters.
                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyFirstName",
                    state.personal.firstName
                )
                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyLastName",
                    state.personal.lastName
                )
                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyPrimaryContactNumber",
                    state.personal.mobile
                )
                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyEmail",
                    state.personal.email
                )

                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyGender",
                    state.personal.gender
                )

                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyDateOfBirth",
                    state.personal.dob
                )

                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyFatherName",
                    state.father.name
                )

                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyStreetAddress",
                    state.personal.address
                )

                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyCity",
                    state.personal.city
                )

                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyState",
                    state.personal.state
                )

                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyPinCode",
                    state.personal.pinCode
                )

                // Education and experience are written for every role, even when their input
                // fields were hidden.
                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyteacherEducation",
                    state.education.education
                )
                ViewUtils.savePreference(
                    mProfileManager,
                    "preference::profile",
                    "prefKeyteacherExperience",
                    state.experience.experience
                )

                // Navigation comes after all the writes, so the stored values already hold the
                // saved profile when this screen closes.
                onBackPressed()
            }
        }
    }

    override fun showMessage(message: Int) {
        ViewUtils.showToast(this, message)
    }

    /**
     * Passes the loading state on only when the host is a ProfileActivity; under any other host
     * the call has no effect.
     */
    override fun isProcessing(isLoading: Boolean) {
        if (activity is ProfileActivity) {
            (activity as ProfileActivity).isProcessing(isLoading)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps stateObserver registered at most once if this callback
        // runs again for the same fragment instance.
        mViewModel.userLiveData.also {
            it.removeObserver(stateObserver)
            it.observe(this, stateObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any text listener exists, so nothing from the view can overwrite formData
        // while it is being initialised.
        ViewUtils.initFormData(formData, mProfileManager)
        // Uses the activity as scope, so this fragment shares one ProfileViewModel with its host;
        // a detached fragment throws instead of creating a view model.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")
        // Starts on the date mCalendar holds at creation, which is the current date, not the
        // stored birth date.
        mDatePickerDialog = DatePickerDialog(
            activity!!,
            R.style.DatePickerTheme,
            this,
            ViewUtils.getYear(mCalendar),
            ViewUtils.getMonth(mCalendar),
            ViewUtils.getDayOfMonth(mCalendar)
        )

        mGenderDialog = MaterialDialog(context!!)
            .apply {
                title(R.string.dialog_title_select_gender)
                // The chosen label is shown and stored as it is. requireView() is safe here
                // because the dialog only opens from a click on a view that already exists.
                listItems(R.array.genders, null, null, false) { dialog, _, text ->
                    requireView().findViewById<TextView>(
                        R.id.txtEditStudentGender).also {
                        it.text = text
                        formData.personal.gender = text.toString()
                    }
                    dialog.dismiss()
                }
            }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // Cloning and then setting changes only year, month and day and keeps the other fields of
        // mCalendar. The month arrives zero-based from DatePicker, so 0 means January.
        mCalendar = (mCalendar.clone() as Calendar).apply {
            set(year, month, day)
        }

        // Stored as yyyy-MM-dd, the same form onViewCreated expects from getDateOfBirth.
        val mydbFormat = ViewUtils.formatDate(mCalendar, "yyyy-MM-dd")
        formData.personal.dob = mydbFormat

        requireView().findViewById<TextView>(R.id.txtEditStudentDob).also {

            // Parses the stored form again and reformats it as dd MMM yyyy for display. Any
            // failure shows an empty string instead of throwing.
            val updatedDate: String = try {
                val sdfOld = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val myDate = sdfOld.parse(mydbFormat)
                ViewUtils.formatDate(myDate!!, "dd MMM yyyy")
            } catch (e: Exception) {
                ""
            }

            it.text = updatedDate
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Prefill uses two sources: dedicated ProfileManager getters, and ViewUtils.getPreference
        // reads from "preference::profile" with a "" default.
        requireView().findViewById<TextInputEditText>(R.id.txtEditStudentFirstName).also {
            it.setText(mProfileManager.getFirstName())
        }

        requireView().findViewById<TextInputEditText>(R.id.txtEditStudentLastName).also {
            it.setText(mProfileManager.getLastName())
        }

        (requireView().findViewById<EditText>(R.id.txtEditParentsName)).also {
            // The as String cast requires a String under this key; the "" default covers a missing
            // entry.
            it.setText(ViewUtils.getPreference(mProfileManager, "preference::profile", "prefKeyFatherName", "") as String)
        }

        requireView().findViewById<TextInputEditText>(R.id.txtEditStudentMobile).also {
            it.setText(mProfileManager.getMobile())
        }

        requireView().findViewById<TextInputEditText>(R.id.txtEditStudentEmail).also {
            it.setText(mProfileManager.getEmail())
        }

        (requireView().findViewById<EditText>(R.id.txtEditStudentAddress)).also {
            it.setText(ViewUtils.getPreference(mProfileManager, "preference::profile", "prefKeyStreetAddress", "") as String)
        }

        (requireView().findViewById<EditText>(R.id.txtEditStudentCity)).also {
            it.setText(ViewUtils.getPreference(mProfileManager, "preference::profile", "prefKeyCity", "") as String)
        }

        (requireView().findViewById<EditText>(R.id.txtEditStudentState)).also {
            it.setText(ViewUtils.getPreference(mProfileManager, "preference::profile", "prefKeyState", "") as String)
        }

        (requireView().findViewById<EditText>(R.id.txtEditStudentPincode)).also {
            it.setText(ViewUtils.getPreference(mProfileManager, "preference::profile", "prefKeyPinCode", "") as String)
        }

        requireView().findViewById<TextView>(R.id.txtEditStudentGender).also {
            it.text = mProfileManager.getGender()
        }

        requireView().findViewById<TextView>(R.id.txtEditStudentDob).also {
            // A missing or malformed stored value falls into the catch, and the field shows empty
            // text.
            val mydbFormat = mProfileManager.getDateOfBirth()

            val updatedDate: String = try {
                val sdfOld = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val myDate = sdfOld.parse(mydbFormat)
                ViewUtils.formatDate(myDate!!, "dd MMM yyyy")
            } catch (e: Exception) {
                ""
            }

            it.text = updatedDate
        }

        requireView().findViewById<TextInputEditText>(R.id.txtEditTeacherEducation).also {
            it.setText(mProfileManager.getEducation())
        }

        requireView().findViewById<TextInputEditText>(R.id.txtEditTeacherExperience).also {
            it.setText(mProfileManager.getExperience())
        }

        // Education and experience fields are shown only for teachers
        if (mProfileManager.getRole() != User.UserRole.TEACHER.id) {
            (requireView().findViewById<TextInputLayout>(R.id.inputEditEducation)).also {
                ViewUtils.hideLayout(it)
            }

            (requireView().findViewById<TextInputLayout>(R.id.inputEditExperience)).also {
                ViewUtils.hideLayout(it)
            }

        } else {
            (requireView().findViewById<TextInputLayout>(R.id.inputEditEducation)).also {
                ViewUtils.showLayout(it)
            }

            (requireView().findViewById<TextInputLayout>(R.id.inputEditExperience)).also {
                ViewUtils.showLayout(it)
            }
        }

        //Check if education and experience already has data.... then hide this one
        if (mProfileManager.getEducation() != "") {
            (requireView().findViewById<TextInputLayout>(R.id.inputEditEducation)).also {
                ViewUtils.hideLayout(it)
            }
        }

        // Same rule as education: any stored experience hides the experience field, whatever the
        // role.
        if (mProfileManager.getExperience() != "") {
            (requireView().findViewById<TextInputLayout>(R.id.inputEditExperience)).also {
                ViewUtils.hideLayout(it)
            }
        }

        // Each text subscription is added to disposables, which onDestroyView clears, so no
        // callback touches the view after it is destroyed.
        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditStudentFirstName)) {
                requireView().findViewById<TextInputLayout>(R.id.inputEditFirstName).also { layout ->
                    if (it.isEmpty()) {
                        ViewUtils.showError(
                            layout,
                            ViewUtils.errorMessage(this, R.string.err_no_first_name)
                        )
                    } else {
                        ViewUtils.clearError(layout)
                        formData.personal.firstName = it
                    }
                }
            },
            disposables
        )

        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditStudentLastName)) {
                requireView().findViewById<TextInputLayout>(R.id.inputEditLastName).also { layout ->
                    if (it.isEmpty()) {
                        ViewUtils.showError(
                            layout,
                            ViewUtils.errorMessage(this, R.string.err_no_last_name)
                        )
                    } else {
                        ViewUtils.clearError(layout)
                        formData.personal.lastName = it
                    }
                }
            },
            disposables
        )


        // A value must be non-empty and match Patterns.PHONE before it is copied into formData.
        // Rejected text only shows the error.
        ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditStudentMobile)) {
            requireView().findViewById<TextInputLayout>(R.id.inputEditMobile).also { layout ->
                if (it.isEmpty() || !Patterns.PHONE.matcher(it).matches()) {
                    ViewUtils.showError(
                        layout,
                        ViewUtils.errorMessage(this, R.string.err_invalid_mobile)
                    )
                } else {
                    ViewUtils.clearError(layout)
                    formData.personal.mobile = it
                }
            }
        }

        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditStudentEmail)) {
                    // Email has no check here; any text, including empty, goes straight into
                    // formData.
                    formData.personal.email = it
            },
            disposables
        )


        //Teacher editables
        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditTeacherExperience)) {
                    // Each edit also refreshes extra from
                    // ProfileManager.getSessionToken(activity!!), which requires the fragment to
                    // be attached when the text changes.
                    formData.experience.experience = it
                    formData.experience.extra = ProfileManager.getSessionToken(activity!!)
            },
            disposables
        )

        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditTeacherEducation)) {
                    // Same pattern as experience: the text goes into the education section and
                    // extra is refreshed from the same getter.
                    formData.education.education = it
                    formData.education.extra = ProfileManager.getSessionToken(activity!!)
            },
            disposables
        )

        //Now parents

        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditParentsName)) {
                // Stored under father.name, which stateObserver later saves as prefKeyFatherName,
                // the key read back above.
                formData.father.name = it
            },
            disposables
        )

        //For Address
        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditStudentCity)) {
                formData.personal.city = it
            },
            disposables
        )
        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditStudentAddress)) {
                formData.personal.address = it
            },
            disposables
        )
        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditStudentState)) {
                formData.personal.state = it
            },
            disposables
        )
        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditStudentCity)) {
                formData.personal.city = it
            },
            disposables
        )

        ViewUtils.addTo(
            ViewUtils.observeText(requireView().findViewById<TextInputEditText>(R.id.txtEditStudentPincode)) {
                // Pin code is copied as text with no format check.
                formData.personal.pinCode = it
            },
            disposables
        )


            // The gender field is a clickable label, not an editable input; changing it goes
            // through the dialog built in onCreate.
            requireView().findViewById<TextView>(
                R.id.txtEditStudentGender).setOnClickListener {

                mGenderDialog.show()
            }

            requireView().findViewById<TextView>(
                R.id.txtEditStudentDob).setOnClickListener {

                mDatePickerDialog.show()

                // getButton is called after show() because the dialog's buttons exist only once it
                // has been shown. Both buttons get restyled on every tap.
                mDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                    .also {
                        it.setBackgroundColor(Color.TRANSPARENT)
                        it.setTextColor(ViewUtils.getColor(this,R.color.colorPrimary))
                    }
                mDatePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                    .also {
                        it.setBackgroundColor(Color.TRANSPARENT)
                        it.setTextColor(ViewUtils.getColor(this,R.color.colorPrimary))
                    }
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                // Checks run in the order first name, last name, mobile. Each later check runs
                // only if the earlier ones returned false, so fields after the first failure are
                // not checked.
                var error = ViewUtils.hasError(
                    requireView().findViewById(R.id.txtEditStudentFirstName),
                    R.string.err_no_first_name
                )

                if (!error) {
                    error = ViewUtils.hasError(
                        requireView().findViewById(R.id.txtEditStudentLastName),
                        R.string.err_no_last_name
                    )
                    if (!error) {
                        error = ViewUtils.hasError(
                            requireView().findViewById(R.id.txtEditStudentMobile),
                            R.string.err_invalid_mobile
                        )
                        if (!error) {
                            //no error then go ahead and update
                            awaitingUpdate = true
                            mViewModel.updateUser(formData, R.string.err_update_details)
                        }
                    }
                }

                // Returns true for save whether or not the checks passed, which marks the menu
                // item as handled.
                true
            }

            else -> {
                // Any other item, such as toolbar navigation, is left to the superclass.
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Set in onStart, so the title is applied again each time the fragment becomes visible.
        setTitle(R.string.title_fragment_edit_profile)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the current subscriptions but keeps the container usable, so a later
        // onViewCreated on this instance can add new ones; dispose() would make later adds be
        // disposed at once.
        disposables.clear()
    }
}
