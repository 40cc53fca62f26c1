/*
 * Describes a teacher record from a teacher list, where every field is nullable and stays null
 * when the JSON omits it. name and teacherMail are read-only aliases recomputed on each access
 * from institutionUserName and email, so they always track those fields. Teacher.Response pairs
 * the list with TeacherAttributes, which extends Attributes with an institutionId.
 */
package app.school.data

import app.core.model.Attributes
import com.google.gson.annotations.SerializedName

data class Teacher(
    @field:SerializedName("gender")
    var gender: String? = null,

    @field:SerializedName("city")
    var city: String? = null,

    @field:SerializedName("classTeacherFlag")
    var classTeacherFlag: String? = null,

    @field:SerializedName("section")
    var section: String? = null,

    @field:SerializedName("dateOfBirth")
    var dateOfBirth: String? = null,

    @field:SerializedName("subjectTeacher")
    var subjectTeacher: String? = null,

    @field:SerializedName("institutionUserIdTeacher")
    var institutionUserIdTeacher: String? = null,

    @field:SerializedName("streetAddress")
    var streetAddress: String? = null,

    @field:SerializedName("imageUrl")
    var imageUrl: String? = null,

    @field:SerializedName("institutionUserName")
    var institutionUserName: String? = null,

    @field:SerializedName("pinCode")
    var pinCode: String? = null,

    @field:SerializedName("state")
    var state: String? = null,

    @field:SerializedName("class")
    var classI: String? = null,

    @field:SerializedName("email")
    var email: String? = null,

    @field:SerializedName("institutionId")
    var institutionId: String? = null,

    @field:SerializedName("firstName")
    var firstName: String? = null
) {
    /**
     * These getters have no backing field, so Gson neither reads nor writes them.
     */
    val name: String? get() = institutionUserName
    val teacherMail: String? get() = email


    class TeacherAttributes : Attributes() {
        @field:SerializedName("institutionId")
        var institutionId: String = ""
    }

    /**
     * responseList maps to teacher, which holds the whole list of teachers.
     */
    data class Response(
        @field:SerializedName("attributes")
        var attributes: TeacherAttributes? = null,

        @field:SerializedName("responseList")
        var teacher: List<Teacher>? = null
    )
}
