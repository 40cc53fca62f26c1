/*
 * Plain holders for reward redemption: a delivery address, a redeem history reply and a single
 * redeem request, with every text field defaulting to an empty string.
 */
package app.language.main.ui.contest.reward.data

class DeliveryAddress(
    var userId: String = "",
    var name: String = "",
    var address: String = "",
    var city: String = "",
    var pincode: String = "",
    var phone: String = ""
)

/** Redeem requests a user has made. */
class RedeemHistoryResponse(val responseList: List<Redeem>? = null) {
    /**
     * Stars and coins arrive as strings here, not numbers, so any arithmetic needs a parse first.
     */
    class Redeem(val name: String = "", val stars: String = "", val coins: String = "", val status: String = "")
}

/** One redeem request: the reward and the stars and coins it costs. */
class RewardTransaction(
    var userId: String = "",
    var rewardId: String = "",
    var name: String = "",
    var stars: String = "",
    var coins: String = ""
)
