// Stand-in for AWS Mobile Client's sign-in results (see AWSMobileClient).
package com.amazonaws.mobile.client.results

enum class SignInState { SMS_MFA, PASSWORD_VERIFIER, CUSTOM_CHALLENGE, DEVICE_SRP_AUTH, DEVICE_PASSWORD_VERIFIER, ADMIN_NO_SRP_AUTH, NEW_PASSWORD_REQUIRED, DONE, UNKNOWN }

/**
 * Carries only the state, while the library's result also carries code details.
 */
class SignInResult(val signInState: SignInState)
