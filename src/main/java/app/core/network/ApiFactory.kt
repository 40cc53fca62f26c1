/*
 * ApiFactory is another name for ServiceFactory, with identical behaviour.
 */
package app.core.network

typealias ApiFactory<T> = app.core.network.ServiceFactory<T>
