package app.library.data.model

/** Body of the student content tracking request (StudentGroupApi.trackStudentContent). */
class ContentStatus
