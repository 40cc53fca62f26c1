/*
 * Click handler for the experience card's edit icon. It starts the listing activity from the
 * fragment's host activity, passing the stored section as "Response" and its layoutType as
 * "layout".
 */
package app.profile.editor

import android.view.View
import app.profile.model.ProfileSection
import com.brasaren.language.ui.profile.ui.teacherprofile.TeacherEducationProfileListingActivity
import org.jetbrains.anko.startActivity

class ExperienceClickListener : View.OnClickListener {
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
     * The fragment is kept only to reach its activity at click time, so a detached fragment makes
     * clicks do nothing.
     */
    constructor(v: ProfileSection, fragment: TeacherProfileFragment) {
        this.section = v
        this.fragment = fragment
    }

}
