/*
 * Server reply that pairs an optional status with the forgot-password data, which is required.
 */
package app.forgotpassword2.model

/** The server's answer to a forgot-password request: its status and, on success, the OTP sent. */
class ForgotPasswordState(val result: Result? = null, val data: ForgotPasswordResponse) {
    class Result(val status: String? = null)
}
