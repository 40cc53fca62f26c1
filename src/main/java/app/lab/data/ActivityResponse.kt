/*
 * Declares ActivityResponse, a class with no members or state.
 */
package app.lab.data

class ActivityResponse
