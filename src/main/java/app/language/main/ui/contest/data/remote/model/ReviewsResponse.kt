/*
 * Holds a reviews reply: a list of responses, each carrying its question details, with both lists
 * empty by default.
 */
package app.language.main.ui.contest.data.remote.model

import app.contest.assessment.model.Question

class ReviewsResponse(val responseList: List<ReviewResponse> = emptyList())

class ReviewResponse(val questionDetails: ArrayList<Question> = arrayListOf())
