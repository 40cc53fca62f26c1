/*
 * Describes a student row in a group as returned by getGroupById, wrapped in Student.Response
 * together with its attributes. status and isChecked have no @SerializedName, so Gson maps them by
 * their own field names. studentMail and teacherMail are declared in the class body, so copy,
 * toString and the component functions leave them out.
 */
package app.school.data

import app.core.model.Attributes
import com.google.gson.annotations.SerializedName

data class Student(

    @field:SerializedName("LAST_UPDATE_ID")
    var lastUpdateId: Int = 0,

    @field:SerializedName("Group_Description")
    var groupName: String? = null,

    @field:SerializedName("Image_URL")
    var imageUrl: String? = null,

    @field:SerializedName("CLASS")
    var CLASS: String? = null,

    @field:SerializedName("Student_Id")
    var id: String? = null,

    @field:SerializedName("STUDENT_NAME")
    var name: String? = null,

    @field:SerializedName("Board")
    var Board: String? = null,

    @field:SerializedName("Group_ID")
    var Group_ID: Int = 0,

    var status: String? = null,

    var isChecked: Boolean = false
) {
    var studentMail: String? = null
    var teacherMail: String? = null


    /**
     * Only id, name and groupName decide equality, so toggling isChecked or changing status never
     * changes it.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other === this) return true
        if (javaClass != other.javaClass) return false

        (other as Student).let {
            return id == it.id && name == it.name && groupName == it.groupName
        }
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null String? returns 0, so a student whose three fields are all
        // null hashes to 31, then 961, then 29791.
        var result = 31 + id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + groupName.hashCode()
        return result
    }

    data class Response(

        @field:SerializedName("attributes")
        var attributes: Attributes? = null,

        @field:SerializedName("responseList")
        var students: List<Student>? = null
    )
}
