/*
 * Sets all four compound drawables of a TextView from resource ids at their intrinsic sizes. Each
 * defaults to 0, which means no drawable on that side.
 */
package shared.android.ui.view.extensions

import android.widget.TextView
import androidx.annotation.DrawableRes

fun TextView.showCompoundDrawables(
    @DrawableRes drawableResStart: Int = 0,
    @DrawableRes drawableResTop: Int = 0,
    @DrawableRes drawableResEnd: Int = 0,
    @DrawableRes drawableResBottom: Int = 0
) = setCompoundDrawablesWithIntrinsicBounds(drawableResStart, drawableResTop, drawableResEnd, drawableResBottom)
