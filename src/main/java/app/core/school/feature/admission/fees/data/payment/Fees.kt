/*
 * Short names in this package for the admin payment entry, request and fee structure reply.
 */
package app.core.school.feature.admission.fees.data.payment

typealias FeeItem = app.main.school.feature.admin.fees.model.payment.PaymentEntry
typealias FeeRequest = app.main.school.feature.admin.fees.model.payment.PaymentRequest
typealias FeeResponse = app.main.school.feature.admin.fees.model.payment.FeeStructureResponse
