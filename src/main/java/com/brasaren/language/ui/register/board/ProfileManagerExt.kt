/*
 * Adds setWhichClass to ProfileManager as a plain forward to setStudentClass.
 */
package com.brasaren.language.ui.register.board

import com.brasaren.language.ui.profile.ProfileManager

internal fun ProfileManager.setWhichClass(whichClass: String) = setStudentClass(whichClass)
