/*
 * Re-exports the core network ServiceFactory in this package, with the same type parameter.
 */
package app.language.core.network

typealias ServiceFactory<T> = app.core.network.ServiceFactory<T>
