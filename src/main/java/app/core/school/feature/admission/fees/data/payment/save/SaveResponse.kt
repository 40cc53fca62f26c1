/*
 * Names the admin fee save reply in this package.
 */
package app.core.school.feature.admission.fees.data.payment.save

typealias SaveResponse = app.main.school.feature.admin.fees.model.payment.save.SaveResponse
