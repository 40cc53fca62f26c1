/*
 * Lets this package name the core file support service without its full path.
 */
package app.common

typealias FileSupportService = app.core.service.FileSupportService
