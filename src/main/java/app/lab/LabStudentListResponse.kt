/*
 * Declares LabStudentListResponse, a class with no members or state.
 */
package app.lab

class LabStudentListResponse
