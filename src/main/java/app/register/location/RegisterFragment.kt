/*
 * Runs the registration screen: it validates a name, a mobile number and an address, then builds a
 * RegisterRequest and passes it to the host activity through OnRegisterListener. On start it
 * checks location permission (request code 41) and, once granted, asks Google Play services
 * whether high-accuracy location is on. On resume it starts fused location updates if location
 * mode is not off. LocationUpdateCallback reverse-geocodes the first usable fix into the shared
 * address fields, fills the address box and stops updates, and onPause stops them too. The
 * register button's label picks the mode: verify only (existingOtp true) or full registration
 * (false).
 */
package app.register.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import app.attachment.LegalDocument
import app.base.fragment.BaseFragment2
import com.brasaren.language.ui.user.User.UserRole
import app.register.prefs.SessionUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.ui.register.WebRedirectActivity
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.rilixtech.CountryCodePicker
import kotlinx.android.synthetic.main.activity_new_register.*
import permissions.dispatcher.PermissionUtils
import ui.extensions.buildParentDetails
import ui.extensions.buildRegistrationDetails
import app.util.colorOf as colorForAttribute
import app.util.format as formatAs
import app.util.invisible as hidden
import ui.extensions.isIndianCountry
import app.util.isEmptyWithError as isMissing
import app.util.hide as removed
import app.util.showDialog
import app.util.toast as showMessage
import app.util.toast as showToast
import app.util.string as stringOf
import app.util.textString as textValue
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The hosting context must implement OnRegisterListener, and mSelectedRole must arrive in the
 * arguments; otherwise onAttach or onCreate throws.
 */
class RegisterFragment : BaseFragment2() {
    /**
     * onRegister receives the finished request and whether the button was in verify mode.
     * onMobileFocused fires each time the mobile field gains focus.
     */
    interface OnRegisterListener {
        fun onRegister(registration: RegisterRequest, existingOtp: Boolean)
        fun onMobileFocused()
    }

    companion object {
        /**
         * The argument value must be a name that UserRole.valueOf accepts. When it is absent,
         * onCreate throws "Invalid role provided".
         */
        const val BUNDLE_SELECTED_ROLE = "com.brasaren.language:BUNDLE_SELECTED_ROLE"
    }

    private lateinit var mSelectedRole: UserRole
    private var countryCodePicker: CountryCodePicker? = null
    /**
     * Sets the region used to parse the mobile number. It starts as "IN" and is overwritten by
     * picker changes and by geocoded country codes.
     */
    private var countryIso: String = "IN"
    private var listener: OnRegisterListener? = null
    /**
     * This single libphonenumber instance is used only by validateMobile.
     */
    private val phoneUtil = PhoneNumberUtil.getInstance()

    private lateinit var txtUserFirstName: EditText
    private lateinit var txtUserLastName: EditText
    private lateinit var txtUserMobile: EditText
    private lateinit var lblExistingOTP: TextView

    private lateinit var btnRegister: Button

    /**
     * A new dialog is created and assigned on each click of the address field, so it is unset
     * until the first click.
     */
    private lateinit var mAddressDialog: AddressDialogFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnRegisterListener) {
            listener = context
        } else {
            // Attaching to a host without the listener fails at once rather than losing
            // registrations silently later.
            throw RuntimeException("$context must implement OnRegisterListener")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.mSelectedRole =
            arguments?.getString(BUNDLE_SELECTED_ROLE)?.let {
                UserRole.valueOf(
                    it
                )
            } ?: throw RuntimeException("Invalid role provided")
        // onResume and onPause both use this client, and both run after onCreate, so the lateinit
        // is always set by then.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
        // This first touch of the lazy request creates it, then raises its balanced priority to
        // high accuracy before any update is requested.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun getLayout(): Int {
        return R.layout.activity_new_register
    }

    override fun getMenu(): Int {
        return 0;
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 41 is the code passed to requestPermissions in onStart.
        if (requestCode == 41) {
            // The settings check runs only when every requested location permission was granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkLocationSettings();
            } else {
                // After a denial, a false rationale flag means the system will not ask again. The
                // user is therefore sent to this app's details settings screen. Otherwise only a
                // toast is shown and onStart asks again next time.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *LocationPermissions)) {
                    MaterialDialog(context!!)
                        .title(text = "Permission denied")
                        .message(text = "To fetch the address, we need to access location. Tap Settings->Permission and turn Location on.")
                        .positiveButton(text = "Settings") {
                            // A "package:" URI for this app opens its own details page. The result
                            // comes back under request code 42.
                            startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                data = Uri.fromParts("package", context!!.packageName, null)
                            }, 42)
                        }
                        .negativeButton(text = "Cancel")
                        .show()
                } else {
                    showToast("Permission denied")
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtUserFirstName = view.findViewById(R.id.firstName_input)
        txtUserLastName = view.findViewById(R.id.lastName_input)
        txtUserMobile = view.findViewById(R.id.mobile_input)
        lblExistingOTP = view.findViewById(R.id.existing_otp_validation)
        btnRegister = view.findViewById(R.id.btnRegister)

        countryCodePicker = view.findViewById(R.id.ccp)
        // Each picker change stores "+" plus the dialing code in the session, and updates
        // countryIso (upper-cased) and countryName for number parsing.
        countryCodePicker?.setOnCountryChangeListener {
            SessionUtils.setCountryCode(activity!!, "+" + it.phoneCode)
            countryIso = it.iso.toUpperCase()
            countryName = it.name
        }

        // Parent and admin roles get only the mobile field. The button is relabeled verify, which
        // makes its click handler take the existing-OTP path.
        if (this.mSelectedRole == UserRole.PARENT || mSelectedRole == UserRole.ADMIN) {
            txtUserFirstName.removed()
            txtUserLastName.hidden()
            txt_address.hidden()
            termOfUse.hidden()
            lblExistingOTP.hidden()
            btnRegister.setText(stringOf(R.string.action_verify))
        }
        // The picker's initial value is stored as the country code before any change event fires.
        // The !! throws if the layout has no picker.
        SessionUtils.setCountryCode(activity!!, countryCodePicker?.getFullNumberWithPlus()!!)

        lblTermsOfUser.setOnClickListener {
            context?.let {
                it.startActivity(WebRedirectActivity.createIntent(it, LegalDocument.TOU))
            }
        }

        lblPrivacyStatement.setOnClickListener {
            context?.let {
                it.startActivity(WebRedirectActivity.createIntent(it, LegalDocument.PRIVACY_POLICY))
            }
        }

        txtUserMobile.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                listener?.onMobileFocused()
            }
        }

        // The colour span covers only "Click here!": the prefix is 20 characters long, so the span
        // runs from 20 to 31.
        val otpLabelBuilder = StringBuilder(StringBuilder("Already have a OTP? "))
        val spannableString = SpannableStringBuilder()
        val clickablePart = SpannableString("Click here!")
        val colorSpan = ForegroundColorSpan(colorForAttribute(R.color.colorAccent))
        spannableString.append(otpLabelBuilder)
        spannableString.append(clickablePart);
        spannableString.setSpan(
            colorSpan,
            otpLabelBuilder.length,
            otpLabelBuilder.length + clickablePart.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        lblExistingOTP.text = spannableString;
        // A click anywhere on the label, not only on the coloured part, switches to the same
        // verify-only layout used for parent and admin.
        lblExistingOTP.setOnClickListener(View.OnClickListener {
            txtUserFirstName.removed()
            txtUserLastName.hidden()
            txt_address.hidden()
            termOfUse.hidden()
            lblExistingOTP.hidden()
            btnRegister.setText(stringOf(R.string.action_verify))
        })

        closeRegister.setOnClickListener {
            onBackPressed()
        }

        btnRegister.setOnClickListener {
            // The mode is read back from the button text. The label and this check must therefore
            // use the same string resource.
            if (btnRegister.text == stringOf(R.string.action_verify)) {
                if (validateMobile(R.string.err_invalid_mobile)) {
                    submitRegistration(true)
                }
            }
            else {
                // The && chain stops at the first failing field, so only that field reports its
                // error, checked in the order first name, last name, mobile.
                if (!txtUserFirstName.isMissing(R.string.err_no_first_name) &&
                    !txtUserLastName.isMissing(R.string.err_no_last_name) &&
                    validateMobile(R.string.err_invalid_mobile)
                ) {

                    // The address must be non-empty. Then the terms box must be ticked, or a
                    // message is shown and nothing is submitted.
                    if (!txt_address.isMissing(R.string.err_no_locality)) {
                        if (!chkTermsOfUse.isChecked) {
                            showMessage(R.string.msg_accept_tou)
                            return@setOnClickListener
                        }
                        submitRegistration(false)
                    }
                }
            }
        }

        // The dialog is prefilled from the current geocoded parts: "address" takes sublocality,
        // "city" takes locality and "state" takes adminArea. Until a fix arrives, these are empty
        // strings.
        txt_address.setOnClickListener {
            mAddressDialog =
                AddressDialogFragment().apply {
                    arguments = bundleOf(
                        "address" to sublocality,
                        "city" to locality,
                        "state" to adminArea,
                        "pincode" to postalCode
                    )
                }
            mAddressDialog.showDialog(activity!!)
        }
    }

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * These address parts start empty. LocationUpdateCallback writes them, and the address dialog
     * and submitRegistration read them.
     */
    private var sublocality: String = ""
    private var addressLine: String = ""
    private var postalCode: String = ""
    private var locality: String = ""
    private var adminArea: String = ""
    private var street: String = ""
    private var countryName: String? = null
    /**
     * Replaced on each location result. It becomes null when the result has no location, and the
     * !! in the callback then throws into its catch.
     */
    private var latitude: Double? = 0.0
    private var longnitude: Double? = 0.0
    /**
     * An interval of zero asks for fixes as often as the provider delivers them. onCreate raises
     * the priority to high accuracy.
     */
    private val mLocationRequest: LocationRequest by lazy {
        LocationRequest().apply {
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            interval = 0L
            fastestInterval = 0L
        }
    }
    /**
     * The same instance is passed to requestLocationUpdates and removeLocationUpdates. Removing it
     * therefore stops the requests made in onResume.
     */
    private val locationCallback: LocationCallback = LocationUpdateCallback()

    /**
     * Declared inner so it can write the fragment's address fields, countryIso and the text box
     * directly.
     */
    inner class LocationUpdateCallback : LocationCallback() {

        override fun onLocationResult(result: LocationResult?) {
            latitude = result?.locations?.firstOrNull()?.latitude
            longnitude = result?.locations?.firstOrNull()?.longitude

            // Results come back in the device's default locale, so the stored address text follows
            // the phone's language.
            val gcd = Geocoder(activity, Locale.getDefault())
            try {
                // The geocoder is asked for at most 2 results, and both addresses[0] and
                // addresses[1] are read below; a single result is repeated to fill both, and with
                // none the indexing throws, the catch logs it, and the fields and location updates
                // are left untouched so the next fix retries.
                val addresses: List<Address> = gcd.getFromLocation(latitude!!, longnitude!!, 2).let { if (it.size == 1) it + it[0] else it }

                val addressFill = addresses[0].getAddressLine(0)
                // Sub-locality prefers the second result and falls back to the first; the inner
                // condition can never be true here, so the else branch always yields
                // addresses[0].subLocality, or an empty string when that is null as well.
                val s_sublocality: String = if (addresses[1].subLocality != null){addresses[1].subLocality}else {
                    if (addresses[0].subLocality != null && addresses[1].subLocality != null){
                        ""
                    }else {addresses[0].subLocality ?: ""}
                }
                // This follows the same pattern: the first result's admin area, else the second's,
                // else "". The value is stored into adminArea and used as "state".
                val s_locality: String = if (addresses[0].adminArea != null){addresses[0].adminArea}else {
                    if (addresses[0].adminArea != null && addresses[1].adminArea != null){
                        ""
                    }else {addresses[1].adminArea ?: ""}
                }
                // When both results carry a country code, the second assignment wins. This then
                // changes how validateMobile parses the number.
                if (addresses[0].countryCode != null){

                    countryIso = addresses[0].countryCode
                }
                if (addresses[1].countryCode != null){
                    countryIso = addresses[1].countryCode
                }
                val s_postCode: String = if (addresses[0].postalCode != null){addresses[0].postalCode}else {
                    if (addresses[0].postalCode != null && addresses[1].postalCode != null){
                        ""
                    }else {addresses[1].postalCode ?: ""}
                }
                // City prefers the first result's locality and falls back to the second's, or ""
                // when both are null.
                val s_city: String = if (addresses[0].locality != null){addresses[0].locality}else {
                    if (addresses[0].locality != null && addresses[1].locality != null){
                        ""
                    }else {addresses[1].locality ?: ""}
                }
                // The box is filled and updates stop only after every field was read without an
                // exception. So one successful fix per resume updates the form.
                txt_address.setText(addressFill)

                fusedLocationClient.removeLocationUpdates(locationCallback)
                sublocality = s_sublocality
                street = ""
                addressLine = addressFill
                locality = s_city
                adminArea = s_locality
                postalCode = s_postCode
            } catch (e: Exception) {
                Log.e("Error", e.message ?: e.toString())
            }
        }
    }

    /**
     * Builds the request from the current field values. The mobile text is used for email, mobile
     * and userName alike.
     */
    fun submitRegistration(existingOtp: Boolean) {
        val details = buildRegistrationDetails {
            this.firstName = txtUserFirstName.textValue()
            this.lastName = txtUserLastName.textValue()
            this.email = txtUserMobile.textValue()
            this.mobile = txtUserMobile.textValue()
            this.userName = txtUserMobile.textValue()
            this.locale = sublocality
            // With no geocoded address line, the address is joined from its parts. Because street
            // is always "", it starts with a comma. For example, sublocality "A", locality "B",
            // adminArea "C" and postalCode "560001" give ",A,B,C,560001,India" when
            // isIndianCountry("+91") is true.
            if (addressLine.trim().toString() == "") {
                if (activity!!.isIndianCountry("+91")) {
                    this.address =
                        "$street,$sublocality,$locality,$adminArea,$postalCode,India"
                } else {
                    this.address = "$street,$sublocality,$locality,$adminArea,$postalCode"
                }
            } else {
                this.address = addressLine
            }
            this.city = locality
            this.state = adminArea
            this.pincode = postalCode
            this.role = mSelectedRole.id
            // currentTime is the device-local date in yyyy-MM-dd form. loginExpiry is the same
            // date one year later, produced through the formatAs helper.
            this.currentTime = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.US
            ).format(java.util.Date())
            this.loginExpiry = Calendar.getInstance().apply {
                this.add(Calendar.YEAR, 1)
            }.formatAs(format = "yyyy-MM-dd")
            // The current time in UTC is written with a "+0000" offset and zero milliseconds,
            // e.g. "2024-01-05T14:03:09.000+0000" whatever the device time zone.
            this.loginRequestTime = Date().let {
                SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it) + 'T' + SimpleDateFormat(
                    "HH:mm:ss",
                    Locale.US
                ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it) + ".000+0000"
            }

            // The role picks which detail object is attached. Teacher and parent get their own
            // empty details, and every other role gets an empty attachment.
            if (mSelectedRole == UserRole.TEACHER) {
                this.teacherDetails = RegistrationDetails.TeacherDetails().apply { }
            } else if (mSelectedRole == UserRole.PARENT) {
                this.parentDetails = buildParentDetails { }
            } else {
                this.attachment = RegistrationDetails.Attachment().apply { }
            }
        }
        // After onDetach the listener is null, so a click arriving then builds the request but
        // sends nothing.
        val appSource = AppSource("ELSA", 1)
        val sessionToken = RegistrationDetails.Attachment.Token("")
        listener?.onRegister(RegisterRequest(sessionToken, appSource, details), existingOtp)
    }

    fun validateMobile(@StringRes resourceId: Int): Boolean {
        // An empty field is invalid without parsing; otherwise the number is parsed against
        // countryIso, which defaults to "IN" and follows the picker or the geocoded country.
        // phoneUtil.parse throws NumberParseException for unparseable input, which counts as
        // invalid.
        val isValid =
            txtUserMobile.textValue()
                .takeIf { it.isNotEmpty() }
                ?.let { try { phoneUtil.isValidNumber(phoneUtil.parse(txtUserMobile.textValue(), countryIso)) } catch (e: NumberParseException) { false } } ?: false
        // The error message is shown here only on failure, so callers just branch on the return
        // value.
        if (!isValid) {
            showMessage(resourceId)
        }
        return isValid
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the request in onResume, so location updates run only while the fragment is
        // resumed.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    override fun onResume() {
        super.onResume()

        var gpsEnabled = false

        try {
            // A missing setting is caught and leaves gpsEnabled false, so no updates are
            // requested.
            gpsEnabled = Settings.Secure.getInt(activity!!.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF
        } catch(e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        if (gpsEnabled) {
            try {
                // Without location permission, this throws SecurityException and only a toast is
                // shown. The next resume tries again.
                fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null)
            } catch (e: SecurityException) {
                showToast("Permission not available")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The check runs on every start. Granted permissions go straight to the settings check,
        // and otherwise the request uses code 41.
        if (PermissionUtils.hasSelfPermissions(
                requireActivity(),
                *LocationPermissions
            )
        ) {
            checkLocationSettings();
        } else {
            requestPermissions(
                LocationPermissions,
                41
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds a separate high-accuracy request used only to ask whether the device settings satisfy
     * it. RESOLUTION_REQUIRED opens the system dialog under request code 1000. Every other status
     * is only logged.
     */
    fun checkLocationSettings() {
        val client = GoogleApiClient.Builder(activity!!)
            .addApi(LocationServices.API)
            .build()
        client.connect()

        val locationRequest = LocationRequest().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 0L
            fastestInterval = 0L
        }

        // setAlwaysShow(true) makes the resolution dialog appear without a "never" option.
        val settingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .setAlwaysShow(true)
            .build()

        val pendingResult: PendingResult<LocationSettingsResult> =
            LocationServices.SettingsApi.checkLocationSettings(client, settingsRequest)

        pendingResult.setResultCallback(object :
            ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.getStatus();
                when (status.getStatusCode()) {
                    CommonStatusCodes.SUCCESS -> Log.d("Google API", "SUCCESS")

                    CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.d("Google API", "RESOLUTION_REQUIRED");

                        try {
                            // The result of this dialog is delivered to the activity, not to this
                            // fragment, and a SendIntentException is swallowed.
                            status.startResolutionForResult(
                                activity,
                                1000
                            );
                        } catch (e: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                    }

                    CommonStatusCodes.CANCELED -> Log.d("Google API", "CANCELED")

                    CommonStatusCodes.INTERRUPTED -> Log.d("Google API", "INTERRUPTED")

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.d(
                        "Google API",
                        "SETTINGS_CHANGE_UNAVAILABLE"
                    )
                }
            }
        })

    }
}
