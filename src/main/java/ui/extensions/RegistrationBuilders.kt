package ui.extensions

import app.register.location.RegistrationDetails

fun buildRegistrationDetails(block: RegistrationDetails.() -> Unit): RegistrationDetails =
    RegistrationDetails().apply(block)

fun buildParentDetails(block: RegistrationDetails.ParentDetails.() -> Unit): RegistrationDetails.ParentDetails =
    RegistrationDetails.ParentDetails().apply(block)
