package app.language.main.ui.contest.profile.model

class UserRewardProfileResponse
