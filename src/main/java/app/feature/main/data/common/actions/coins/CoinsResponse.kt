/*
 * Gson model of the coins reply: a status plus an optional coins count, each null when absent.
 */
package app.feature.main.data.common.actions.coins

import com.google.gson.annotations.SerializedName

class CoinsResponse(
    @SerializedName("attributes") val attributes: Attributes = Attributes(),
    @SerializedName("responseList") val responseList: Coins? = null
) {
    class Attributes(@SerializedName("status") val status: String? = null)
    class Coins(@SerializedName("coins") val coins: Int? = null)
}
