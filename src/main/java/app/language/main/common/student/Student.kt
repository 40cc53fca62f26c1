package app.language.main.common.student

/** A student of the institute as the mock-test recipient picker lists it. */
class Student(val id: Int, val name: String)
