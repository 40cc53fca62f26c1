/*
 * Declares DashboardDetails as an empty class with no members.
 */
package app.main.model.dashboard

class DashboardDetails
