/*
 * Mutable row state. The picker adapter flips selected in place and reads it back to collect the
 * checked students.
 */
package app.student.common.model

/** One row of the student picker (CourseRepository); the other SelectableStudent names alias this. */
class SelectableStudent {
    var id: Int = 0
    var name: String = ""
    var label: String = ""
    var number: String = ""
    var subtitle: String = ""
    var description: String = ""
    var position: Int = 0
    var selected: Boolean = false
}
