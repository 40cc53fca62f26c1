/*
 * Request body holding the mobile number; it stays zero until a caller sets it.
 */
package app.forgotpassword2.model

/** Body of ForgotPasswordApi.requestPasswordReset. */
class ForgotPasswordRequest {
    var mobile: Long = 0
}
