/*
 * Exposes the core disposable container type and its implementation here.
 */
package com.app.common.rx

typealias DisposableContainer = core.rx.DisposableContainer
typealias DisposableContainerImpl = core.rx.DisposableContainerImpl
