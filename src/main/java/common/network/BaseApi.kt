/*
 * Lets network code use app.core.network.ServiceFactory by the name BaseApi.
 */
package common.network

typealias BaseApi<T> = app.core.network.ServiceFactory<T>
