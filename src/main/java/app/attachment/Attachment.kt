/*
 * Formats the current time as HH:mm:ss text, exposed statically for Java callers.
 */
package app.attachment

import app.util.currentDate

class Attachment {
    companion object {
        /** The time now, as the contest records its start and end. */
        @JvmStatic
        fun currentTime(): String = currentDate("HH:mm:ss")
    }
}
