/*
 * Holds a group-students reply: an optional Meta with a status string, and GroupStudent rows
 * carrying ids, class details and two boolean flags.
 */
package app.group.model.response

/** The students of a group, or those of the institute not in it yet. */
class GroupStudentResponse {
    var meta: Meta? = null
    var students: List<GroupStudent> = ArrayList()

    class Meta {
        var status: String? = null
    }
}

class GroupStudent {
    var id: Int = 0
    var studentId: String = ""
    var name: String = ""
    var board: String? = null
    var clazz: String? = null
    var groupId: String? = null
    var groupTitle: String? = null
    var checked: Boolean = false
    var selected: Boolean = false
    /**
     * Read-only view of clazz.
     */
    val className: String? get() = clazz
}
