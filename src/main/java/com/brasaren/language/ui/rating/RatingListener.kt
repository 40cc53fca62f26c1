/*
 * Implemented by the host activity; the rating dialogs cast their activity to this type.
 */
package com.brasaren.language.ui.rating

import android.content.Context

/** The screen that asks for a rating and acts on the answers. */
interface RatingListener {
    fun getContext2(): Context?
    fun showRatingRequest()
    fun showHigherRatingDialog()
    fun showLowerRatingDialog()
    fun sendFeedbackEmail()
}
