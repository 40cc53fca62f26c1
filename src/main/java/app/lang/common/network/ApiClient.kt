/*
 * Makes ApiClient<T> the same type as ServiceFactory<T> for any T.
 */
package app.lang.common.network

typealias ApiClient<T> = app.core.network.ServiceFactory<T>
