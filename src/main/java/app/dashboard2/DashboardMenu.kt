/*
 * Gson model of a dashboard tile. Its defaults make omitted fields read as empty or null.
 */
package app.dashboard2

import com.google.gson.annotations.SerializedName
import lang.app.core.feature.dashboard.model.DashboardItem

/** One tile of the dashboard grid, as the server lists it. */
class DashboardMenu(
    val title: String = "",
    val iconUrl: String = "",
    val bannerUrl: String? = null,
    val bannerTitle: String? = null,
    val notice: String? = null,
    @SerializedName("dashboardId", alternate = ["id"]) val dashboardId: String = "",
    val communicationId: String = "",
    val isSubscriptionRequired: Boolean = false,
    val contest: Boolean = false,
    val activities: List<DashboardItem>? = null
) {
    /**
     * The only mutable field, so a tile's locked state can change after it is parsed.
     */
    var locked: Boolean = false

    /**
     * Alias for title.
     */
    val name: String get() = title

    fun isContest(): Boolean = contest
}
