/*
 * Enums and plain classes for schedule requests: AppointmentType carries the string sent to the
 * server, while RepeatMode and ScheduleRecipient.NotifyType turn a list position into a constant
 * by ordinal.
 */
package app.appointment.data

/** What a schedule is for; [value] is the recipient type the server takes. */
enum class AppointmentType(val value: String) {
    SELF("Self"), GROUP("Group"), MEETING("Meeting"), SCHEDULE("Schedule"), INSTITUTION("Institution"), INDIVIDUAL("Individual"), LIVE("Live");

    fun typeName(): String = value
}

/** Repeat choices in the order of the repeat_mode array. */
enum class RepeatMode {
    ONCE, DAILY, WEEKLY, MONTHLY, YEARLY;

    companion object {
        /**
         * All three lookups index values(), so 0 gives ONCE and 2 gives WEEKLY; an index below 0
         * or above 4 throws ArrayIndexOutOfBoundsException, and reordering the constants changes
         * every mapping.
         */
        fun valueOf(index: Int): RepeatMode = values()[index]
        fun fromIndex(index: Int): RepeatMode = values()[index]
        fun fromValue(index: Int): RepeatMode = values()[index]
    }
}

class ScheduleRecipient(val type: String, val id: Int? = null, val notifyType: String) {
    /** Notification channels in the order of the notify_types array. */
    enum class NotifyType {
        MAIL, SMS, NOTIFICATION;

        companion object {
            /**
             * The same lookup by ordinal: 0 gives MAIL and 2 gives NOTIFICATION, and anything
             * outside 0..2 throws.
             */
            fun valueOf(index: Int): NotifyType = values()[index]
            fun fromIndex(index: Int): NotifyType = values()[index]
            fun fromValue(index: Int): NotifyType = values()[index]
        }
    }
}

/** The server's plain answer to a schedule request. */
class ApiResponse(val status: String? = null, val message: String? = null)
