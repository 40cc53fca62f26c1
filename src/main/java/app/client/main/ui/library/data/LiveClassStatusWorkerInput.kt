/*
 * Mutable record for one attendance report; numbers start at zero and strings start empty until
 * the caller assigns each field.
 */
package app.client.main.ui.library.data

/** A student's attendance of a live class, as LiveClassStatusWorker sends it. */
class LiveClassStatusWorkerInput {
    var candidateId: Int = 0
    var date: String = ""
    var live_class_id: Int = 0
    var loginId: Int = 0
    var status: Int = 0
    var statusName: String = ""
    var category: String = ""
    var contentTitle: String = ""
    var teacherName: String = ""
    var teacherId: String = ""
}
