/*
 * CourseApiFactory is another name for ServiceFactory, with identical behaviour.
 */
package app.course

typealias CourseApiFactory<T> = app.core.network.ServiceFactory<T>
