package app.language.main.ui.contest.result.history.model

typealias ContestResultHistoryResponse = app.language.main.ui.contest.data.remote.model.ReviewsResponse
