/*
 * Holds only the role enum; its id codes are compared with the stored role.
 */
package com.brasaren.language.ui.user

/** A signed-in person; [UserRole.id] is the role code the server and the session store use. */
class User {
    enum class UserRole(val id: String) {
        STUDENT("S1"), TEACHER("TA"), ADMIN("A1"), PARENT("G1")
    }
}
