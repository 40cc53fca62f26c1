/*
 * Copies an assessment status request's status, user id and date into a content-model
 * QuestionPaperFile payload.
 */
package common.android.base.util.ext

import app.lang.learning.feature.assessment.AssessmentStatusRequest
import com.app.language.core.status.model.ContentModels.QuestionPaperFile

fun buildPayload(request: AssessmentStatusRequest): QuestionPaperFile =
    QuestionPaperFile(request.status, request.userId, request.date)
