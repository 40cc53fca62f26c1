/*
 * Open class with no members; subclasses supply all of its fields.
 */
package app.core.model

open class Attributes
