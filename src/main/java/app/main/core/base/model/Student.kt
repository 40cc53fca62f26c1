/*
 * Gives the core Student model a name in this package.
 */
package app.main.core.base.model

typealias Student = com.app.language.core.model.Student
