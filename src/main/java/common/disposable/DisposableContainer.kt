/*
 * Re-exports the core.rx disposable container interface and its implementation here.
 */
package common.disposable

typealias DisposableContainer = core.rx.DisposableContainer
typealias DisposableContainerImpl = core.rx.DisposableContainerImpl
