package app.language.main.ui.contest.reward.data

class DeliveryAddress
class RedeemHistoryResponse
class RewardTransaction
