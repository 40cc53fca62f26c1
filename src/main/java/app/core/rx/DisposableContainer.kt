/*
 * Gives core.rx's disposable container and its implementation names in this package.
 */
package app.core.rx

typealias DisposableContainer = core.rx.DisposableContainer
typealias DisposableContainerImpl = core.rx.DisposableContainerImpl
