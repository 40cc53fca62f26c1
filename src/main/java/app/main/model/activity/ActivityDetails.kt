/*
 * Declares ActivityDetails as an empty class with no members.
 */
package app.main.model.activity

class ActivityDetails
