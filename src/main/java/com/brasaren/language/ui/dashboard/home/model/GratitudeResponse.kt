/*
 * Built without arguments, it holds Attributes whose gratitudeCount is null.
 */
package com.brasaren.language.ui.dashboard.home.model

/** How many thank-you notes the user has received. */
class GratitudeResponse(val attributes: Attributes = Attributes()) {
    class Attributes(val gratitudeCount: Int? = null)
}
