/*
 * Holds the status attributes returned after a fee payment is saved.
 */
package app.main.school.feature.admin.fees.model.payment.save

import app.model.calendar.StatusInfo

class SaveResponse(val attributes: StatusInfo? = null)
