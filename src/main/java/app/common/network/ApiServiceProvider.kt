/*
 * Names the core generic ServiceFactory ApiServiceProvider, keeping its service type parameter.
 */
package app.common.network

typealias ApiServiceProvider<T> = app.core.network.ServiceFactory<T>
