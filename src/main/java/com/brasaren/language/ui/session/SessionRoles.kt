/*
 * Context shortcuts that read the user's role and institution id from SessionUtils.
 */
package com.brasaren.language.ui.session

import android.content.Context

fun Context.hasRole(role: String): Boolean = app.session.SessionUtils.getUserRole(this) == role
fun Context.institutionId(): Int = app.session.SessionUtils.getInstitutionId(this)
