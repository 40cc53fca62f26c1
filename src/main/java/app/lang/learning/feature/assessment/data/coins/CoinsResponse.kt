/*
 * Holds the status and the coins value of the reply. The coins value is typed Any?, so readers
 * must check or cast it.
 */
package app.lang.learning.feature.assessment.data.coins

/** The server's answer to submitted answers, with the coins earned. */
class CoinsResponse(val attributes: Attributes, val responseList: Coins) {
    class Attributes(val status: String?)
    class Coins(val coins: Any?)
}
