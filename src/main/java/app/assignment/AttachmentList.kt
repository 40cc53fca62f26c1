package app.assignment

/** An assignment created with its attachments (the create screen closes on it). */
class AttachmentList
