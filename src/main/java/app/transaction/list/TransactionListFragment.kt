package app.transaction.list

/** The "Pending" tab of the student's wallet. */
typealias TransactionListFragment = PendingPaymentFragment
