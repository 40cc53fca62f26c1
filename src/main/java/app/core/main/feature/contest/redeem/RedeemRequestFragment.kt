/*
 * Builds the reward screen in code from the fragment's string arguments. It shows a Glide-loaded
 * image from "path", then rows for name, stars and coins, then a Redeem row. Redeem forwards every
 * argument unchanged to the address activity, so that screen gets the same keys.
 */
package app.core.main.feature.contest.redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.core.main.feature.contest.ContestColumn
import com.brasaren.language.ui.contest.redeemrewards.RedeemRequestAddressActivity
import com.bumptech.glide.Glide
import org.jetbrains.anko.startActivity

/** One reward and what it costs; "Redeem" goes on to the delivery address. */
class RedeemRequestFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        return ContestColumn(inflater.context).apply {
            val image = ImageView(context)
            // 160 dp converted to pixels; at density 2.0 the image is 320 px high.
            rows.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, (160 * resources.displayMetrics.density).toInt())
            Glide.with(this@RedeemRequestFragment).load(args.getString("path")).into(image)
            row(args.getString("name").orEmpty())
            row("Stars: ${args.getString("stars")}")
            row("Coins: ${args.getString("coins")}")
            row("Redeem") {
                // Each key is read back with getString, so only string arguments survive the copy.
                requireActivity().startActivity<RedeemRequestAddressActivity>(*args.keySet().map { it to args.getString(it) }.toTypedArray())
            }
        }
    }
}
