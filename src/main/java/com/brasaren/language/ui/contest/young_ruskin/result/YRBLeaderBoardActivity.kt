/*
 * Shows a leaderboard fragment in a container layout with an app bar and serves as the listener
 * for feedback dialogs. The fragment is added only on first creation, so recreation reuses the
 * restored one.
 */
package com.brasaren.language.ui.contest.young_ruskin.result

import android.os.Bundle
import android.widget.Toast
import app.learning.client.common.feedback.FeedbackDialog
import app.learning.client.core.base.BaseActivity
import app.learning.client.features.contest.gallery.result.LeaderBoardFragment
import com.brasaren.language.R

class YRBLeaderBoardActivity : BaseActivity(), FeedbackDialog.Listener {

    override fun setup(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val fragment = LeaderBoardFragment()
            supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }
    }

    /**
     * Only shows a short confirmation toast; none of the feedback values passed in are used here.
     */
    override fun onFeedbackSubmitted(downloadid: String, feedback: String, additionFeedback: String, studentID: String) {
        val toast = Toast.makeText(this, "Feedback Submitted Successfully", Toast.LENGTH_SHORT)
        toast.show()
    }

    override val layout: Int
        get() = R.layout.common_container_with_app_bar

    override fun menuId(): Int {
        return 0
    }
}
