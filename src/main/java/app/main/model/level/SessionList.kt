/*
 * Declares SessionList as an empty class with no members.
 */
package app.main.model.level

class SessionList
