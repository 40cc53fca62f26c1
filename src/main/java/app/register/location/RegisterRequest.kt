/*
 * Plain holders for the sign-up request. The token, app source and details are fixed at
 * construction. Every detail field is a mutable string defaulting to empty, and the role-specific
 * and attachment parts stay null until set. The two location permissions are kept in one array so
 * they can be requested together.
 */
package app.register.location

/** Body of the sign-up (and send-OTP) request built by [RegisterFragment.submitRegistration]. */
class RegisterRequest(
    val sessionToken: RegistrationDetails.Attachment.Token,
    val appSource: AppSource,
    val details: RegistrationDetails
)

class AppSource(val name: String, val id: Int)

class RegistrationDetails {
    var firstName: String = ""
    var lastName: String = ""
    var email: String = ""
    var mobile: String = ""
    var userName: String = ""
    var locale: String = ""
    var address: String = ""
    var city: String = ""
    var state: String = ""
    var pincode: String = ""
    var role: String = ""
    var currentTime: String = ""
    var loginExpiry: String = ""
    var loginRequestTime: String = ""
    var teacherDetails: TeacherDetails? = null
    var parentDetails: ParentDetails? = null
    var attachment: Attachment? = null

    class TeacherDetails
    class ParentDetails
    class Attachment {
        class Token(val token: String)
    }
}

val LocationPermissions = arrayOf(
    android.Manifest.permission.ACCESS_FINE_LOCATION,
    android.Manifest.permission.ACCESS_COARSE_LOCATION
)
