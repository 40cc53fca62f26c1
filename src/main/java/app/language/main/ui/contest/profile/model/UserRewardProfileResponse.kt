/*
 * Models a reward profile reply, where the list may be null and counts default to zero.
 */
package app.language.main.ui.contest.profile.model

/** The stars and coins a user has earned in contests. */
class UserRewardProfileResponse(val responseList: List<Profile>? = null) {
    class Profile(val stars: Int = 0, val coins: Int = 0)
}
