/*
 * ApiServiceFactory is app.core.network.ServiceFactory under another name.
 */
package core.network

typealias ApiServiceFactory<T> = app.core.network.ServiceFactory<T>
