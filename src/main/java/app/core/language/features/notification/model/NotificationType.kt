package app.core.language.features.notification.model

/** The mail boxes a teacher can open from the communication screen. */
enum class NotificationType { INBOX, SENT, DRAFT, ARCHIVE }
