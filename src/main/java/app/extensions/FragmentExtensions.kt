package app.extensions

import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brasaren.language.R

/** Shows this fragment in place of the host's current one; back returns to it. */
fun Fragment.replaceFragment(activity: FragmentActivity) =
    activity.supportFragmentManager.beginTransaction()
        .replace(R.id.common_container, this)
        .addToBackStack(null)
        .commit()

/** Puts [icon] above the text. */
fun TextView.setImageResource(@DrawableRes icon: Int) = setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
