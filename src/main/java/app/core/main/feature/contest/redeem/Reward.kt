/*
 * Gson shapes of the catalogue reply. A missing responseList stays null, and readers fall back to
 * an empty list.
 */
package app.core.main.feature.contest.redeem

import com.google.gson.annotations.SerializedName

/** A reward of the catalogue and the stars and coins it costs. */
class Reward(
    @SerializedName("Id") val id: String = "",
    val name: String = "",
    val path: String = "",
    val stars: String = "",
    val coins: String = ""
)

class RewardListResponse(val responseList: List<Reward>? = null)
