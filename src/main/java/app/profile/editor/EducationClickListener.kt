/*
 * Opens the listing activity from the fragment's host activity when clicked, sending the stored
 * profile section as the "Response" extra and its layoutType as the "layout" extra.
 */
package app.profile.editor

import android.view.View
import app.profile.model.ProfileSection
import com.brasaren.language.ui.profile.ui.teacherprofile.TeacherEducationProfileListingActivity
import org.jetbrains.anko.startActivity

class EducationClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment?.activity?.let { activity ->
            // Open the listing screen for this section.
            activity.startActivity<TeacherEducationProfileListingActivity>(

                    Pair("Response", section),
                    Pair("layout", section?.layoutType)
            )
        }
    }

    var fragment: TeacherProfileFragment? = null
    var section: ProfileSection? = null

    /**
     * Both references are set here. If the fragment has no activity when a click arrives, the safe
     * calls in onClick skip the start.
     */
    constructor(v: ProfileSection, fragment: TeacherProfileFragment) {
        this.section = v
        this.fragment = fragment
    }

}
