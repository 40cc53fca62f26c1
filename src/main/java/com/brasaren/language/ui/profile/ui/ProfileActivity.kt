/*
 * Picks the profile fragment from the stored user role, and swaps in the edit form when the
 * student profile asks for it.
 */
package com.brasaren.language.ui.profile.ui

import android.os.Bundle
import app.base.BaseScreenActivity
import app.profile.editor.EditStudentProfileFragment
import app.profile.editor.StudentProfileFragment
import app.profile.editor.TeacherProfileFragment
import com.brasaren.language.R
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.user.User

/** The signed-in user's profile (drawer header): teachers get the teacher profile, others the student profile and its edit form. */
class ProfileActivity : BaseScreenActivity(), StudentProfileFragment.Callbacks {
    override fun screenLayout() = R.layout.common_container_with_app_bar

    override fun onScreenCreated(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the fragment that was already added, so
        // adding it again would stack a second one.
        if (savedInstanceState != null) return
        val teacher = ProfileManager.getUserRole(this) == User.UserRole.TEACHER.id
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, if (teacher) TeacherProfileFragment() else StudentProfileFragment()).commit()
    }

    override fun openEditProfile() {
        // The edit form is added to the back stack, so Back returns to the profile fragment it
        // replaced.
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, EditStudentProfileFragment()).addToBackStack(null).commit()
    }
}
