/*
 * Callback through which a selected ActivityItem is handed to its handler.
 */
package app.communication.activitylevel

import app.main.model.ActivityItem

interface MailActionListener {

    fun onItemSelected(item: ActivityItem)
}
