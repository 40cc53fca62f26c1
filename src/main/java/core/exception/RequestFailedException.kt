/*
 * Declares a message-less exception type for a failed request.
 */
package core.exception

class RequestFailedException : Exception()
