package com.app.language.base.entities

import com.google.gson.annotations.SerializedName

/** A student of the institute, as the institute's student list gives it. */
class Student(@SerializedName("Student_Id") val id: String = "", @SerializedName("STUDENT_NAME") val name: String = "")
