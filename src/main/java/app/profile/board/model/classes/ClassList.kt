/*
 * Declares ClassList as an empty class with no members.
 */
package app.profile.board.model.classes

class ClassList
