/*
 * Builds a vertical list in code, with one large tappable title per contest screen. Each tap
 * starts that screen's activity with an explicit Intent. Every title resource is paired with its
 * activity class in entries, so adding a screen means adding one more pair there.
 */
package app.core.main.feature.contest.mycontest

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brasaren.language.R
import com.brasaren.language.ui.contest.history.ContestHistoryActivity
import com.brasaren.language.ui.contest.ruskin.RuskinContestActivity
import com.brasaren.language.ui.contest.ruskin.leadersboard.LeaderBoardActivity
import com.brasaren.language.ui.contest.myrewards.MyRewardsActivity

/** The student's contests: each row opens one contest screen. */
class MyContestFragment : Fragment() {

    private val entries = listOf(
        R.string.title_contest_ruskin to RuskinContestActivity::class.java,
        R.string.title_fragment_contest_history to ContestHistoryActivity::class.java,
        R.string.title_activity_leader_board to LeaderBoardActivity::class.java,
        R.string.title_my_rewards to MyRewardsActivity::class.java
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16dp in pixels, used on all four sides; at density 3.0 this is 48px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Each pair destructures into the string resource for the row text and the activity
            // class its tap opens.
            entries.forEach { (title, screen) ->
                addView(TextView(context).apply {
                    setText(title)
                    textSize = 18f
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener { startActivity(Intent(context, screen)) }
                })
            }
        }
    }
}
