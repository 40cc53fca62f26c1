package app.contest.gallery.data

/** A student's progress on a content, sent to the server. */
class ProgressUpdate
