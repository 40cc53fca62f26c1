/*
 * Names app.core.network.ServiceFactory as ApiProvider, keeping its service type parameter.
 */
package lib.network

typealias ApiProvider<T> = app.core.network.ServiceFactory<T>
