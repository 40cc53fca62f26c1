/*
 * A recipient-picker student whose id just returns studentId.
 */
package com.app.language.core.model

/** A student offered in a schedule's recipient picker. */
class Student(val studentId: String = "", val name: String = "") {
    val id: String get() = studentId
}
