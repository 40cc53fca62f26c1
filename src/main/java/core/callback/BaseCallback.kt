/*
 * Declares an empty generic marker interface that callback types can implement.
 */
package core.callback

interface BaseCallback<T>
