/*
 * Request and reply shapes for guardian registration. Every level of OtpResponse is nullable, so a
 * reader must check items, then each item's data, then id.
 */
package com.app.main.feature.register.model

/** A user the institute registers: a guardian (role G1) of the student [childId]. */
class RegisterRequest(
    val firstName: String,
    val lastName: String,
    val mobile: String,
    val role: String,
    val email: String,
    val institutionId: Int,
    val appSourceId: Int,
    val childId: String
)

class OtpResponse {
    class Result {
        var items: List<Item?>? = null
    }

    class Item {
        var data: Data? = null
    }

    class Data {
        var id: String? = null
    }
}
