/*
 * A student read from JSON by Gson through the SerializedName keys. A key missing from the JSON
 * leaves its field null.
 */
package com.brasaren.language.base.model

import com.google.gson.annotations.SerializedName

/** A student of the institute as the course picker names it; [ids] is the id sent when assigning. */
data class Student(
    @SerializedName("Student_Id") var id: String? = null,
    @SerializedName("STUDENT_NAME") var name: String? = null
) {
    val ids: String? get() = id
}
