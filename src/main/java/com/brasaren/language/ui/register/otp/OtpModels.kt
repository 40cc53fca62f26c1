/*
 * Plain holders for the OTP and student-adding exchanges. The response classes give every field a
 * default, so a no-argument construction yields empty strings and lists rather than nulls.
 */
package com.brasaren.language.ui.register.otp

class OtpInput(val phoneNumber: String, val otp: String, val schoolId: String)

class Meta(val status: String = "")

class StudentListResponse(val meta: Meta = Meta(), val students: List<Student> = emptyList())

class Student(val detail: Detail = Detail()) {
    class Detail(val studentNumber: String = "")
}

class AddStudentResponse(val meta: Meta = Meta())

/**
 * AddStudentRequest has no defaults, so every field must be supplied.
 */
class AddStudentRequest(
    val createdBy: String, val createdDate: String, val updatedDate: String, val createdByName: String,
    val section: String, val email: String, val studentNumber: String, val licenseKey: String,
    val institutionId: String, val schoolId: String, val board: String, val className: String,
    val subject: String, val status: String, val userStatus: String, val role: String,
    val address: String, val city: String, val state: String, val pincode: String, val gender: String
)
