/*
 * Mutable mail fields, all defaulting to empty strings and status 0, set one by one before
 * sending.
 */
package app.data.api

/** A mail as the compose screen sends it. */
class MailDraft {
    var time = ""
    var to = ""
    var cc = ""
    var body = ""
    var bcc = ""
    var date = ""
    var sender = ""
    var senderId = ""
    var subject = ""
    var attachment = ""
    var instituteId = ""
    var userId = ""
    var userName = ""
    var status = 0
}
