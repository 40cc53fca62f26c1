/*
 * Builder helpers that create a RegistrationDetails or a ParentDetails and apply a configuring
 * block, plus a check of the stored country code.
 */
package ui.extensions

import android.content.Context
import app.register.location.RegistrationDetails
import app.session.SessionUtils

/**
 * Fields the block doesn't set keep their constructor defaults.
 */
fun buildRegistrationDetails(block: RegistrationDetails.() -> Unit): RegistrationDetails =
    RegistrationDetails().apply(block)

fun buildParentDetails(block: RegistrationDetails.ParentDetails.() -> Unit): RegistrationDetails.ParentDetails =
    RegistrationDetails.ParentDetails().apply(block)

/** Whether the country code the sign-up form stored is [code] (e.g. "+91"). */
fun Context.isIndianCountry(code: String): Boolean =
    SessionUtils.getString(this, SessionUtils.KEY_COUNTRY_CODE) == code
