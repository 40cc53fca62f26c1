/*
 * Holds a one-entry permission array asking for read access to contacts.
 */
package app.student.common

import android.Manifest

object StudentConstants {
    val contactPermissions = arrayOf(Manifest.permission.READ_CONTACTS)
}
