/*
 * A CardView whose only addition, setActivityColor, forwards a colour int to
 * setCardBackgroundColor; @JvmOverloads gives it the constructors that code and XML inflation use.
 */
package com.brasaren.language.widget

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** A tappable card of the exam hub, tinted per card. */
class ActivityCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    fun setActivityColor(color: Int) = setCardBackgroundColor(color)
}
