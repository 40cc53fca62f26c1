package app.main.data.benchmark.model

/** One placement-test question: its options and the index of the right one. */
data class Question(val questionId: Int, val question: String, val options: List<String>, val answer: Int)
