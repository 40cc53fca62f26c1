/*
 * Re-exports the core.rx disposable container types under the app.base package.
 */
package app.base

typealias DisposableContainer = core.rx.DisposableContainer
typealias DisposableContainerImpl = core.rx.DisposableContainerImpl
