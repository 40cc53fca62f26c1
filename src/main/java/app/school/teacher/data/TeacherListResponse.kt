/*
 * Holds a teacher list reply. Every field defaults to null, so any of them may be absent.
 */
package app.school.teacher.data

import app.core.model.Attributes

class TeacherListResponse(val attributes: Attributes? = null, val responseList: List<TeacherItem>? = null)

class TeacherItem(val _id: String? = null, val firstName: String? = null, val mobileNo: String? = null, val photoUrl: String? = null)
