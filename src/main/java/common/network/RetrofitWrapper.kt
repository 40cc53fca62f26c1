/*
 * RetrofitWrapper is app.core.network.ServiceFactory under another name.
 */
package common.network

typealias RetrofitWrapper<T> = app.core.network.ServiceFactory<T>
