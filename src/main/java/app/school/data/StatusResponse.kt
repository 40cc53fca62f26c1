/*
 * Lets StatusResponse name this package's Response type.
 */
package app.school.data

typealias StatusResponse = Response
