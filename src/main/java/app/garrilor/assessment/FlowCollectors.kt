/*
 * FlowCollector adapters that each forward values to a downstream collector; all pass values on
 * unchanged except QuestionFeedbackFlow.
 */
package app.garrilor.assessment

import app.library.data.Assessment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each list of assessment types as it is.
 */
class StudentAnswerFlow(
    private val downstream: FlowCollector<List<AssessmentType>>,
    owner: AssessmentTypesFlow
) : FlowCollector<List<AssessmentType>> {
    override suspend fun emit(value: List<AssessmentType>) = downstream.emit(value)
}

/** Hands on the request the server saved. */
class QuestionFeedbackFlow(
    private val downstream: FlowCollector<AssessmentRequest>,
    owner: CreateQuestionFlow
) : FlowCollector<QuestionResponse> {
    /**
     * Unwraps the QuestionResponse so that downstream receives the AssessmentRequest, matching the
     * Flow type of createQuestion.
     */
    override suspend fun emit(value: QuestionResponse) = downstream.emit(value.question)
}

/**
 * Passes question lists through unchanged.
 */
class QuestionListCollector(
    private val downstream: FlowCollector<List<Assessment.Question>>,
    owner: QuestionListFlow
) : FlowCollector<List<Assessment.Question>> {
    override suspend fun emit(value: List<Assessment.Question>) = downstream.emit(value)
}

/**
 * Forwards the questions together with the student's answer sheet as one Pair.
 */
class StudentAnswerListCollector(
    private val downstream: FlowCollector<Pair<List<Assessment.Question>, Assessment.AnswerSheet>>,
    owner: StudentAnswerListFlow
) : FlowCollector<Pair<List<Assessment.Question>, Assessment.AnswerSheet>> {
    override suspend fun emit(value: Pair<List<Assessment.Question>, Assessment.AnswerSheet>) = downstream.emit(value)
}
