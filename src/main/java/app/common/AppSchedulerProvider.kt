/*
 * Exposes DisposableContainerImpl under the AppSchedulerProvider name for code in this package.
 */
package app.common

typealias AppSchedulerProvider = core.rx.DisposableContainerImpl
