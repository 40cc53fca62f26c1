package app.school.student.data

class StudentListResponse
