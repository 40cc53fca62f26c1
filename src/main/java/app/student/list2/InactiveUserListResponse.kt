/*
 * Gives the deactiveuser model's StudentListResponse two names here: InactiveUserListResponse and
 * StudentListResponse.
 */
package app.student.list2

typealias InactiveUserListResponse = com.brasaren.language.ui.manage.deactiveuser.model.StudentListResponse
typealias StudentListResponse = com.brasaren.language.ui.manage.deactiveuser.model.StudentListResponse
