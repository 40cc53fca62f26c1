/*
 * Names the live class states TODAY, UPCOMING, COMPLETED and UNDEFINED.
 */
package app.garrilor.data

enum class LiveClassStatus { TODAY, UPCOMING, COMPLETED, UNDEFINED }
