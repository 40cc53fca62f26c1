/*
 * Parcelable question types, plus the question and request models a teacher sends when creating
 * live-class assessment questions.
 */
package app.garrilor.assessment

import android.os.Parcel
import android.os.Parcelable

/** A kind of question a teacher can add, e.g. "Multiple Choice Question". */
class AssessmentType(val name: String, val id: Int) : Parcelable {
    /**
     * The write order, name then id, must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(id)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AssessmentType> {
        /**
         * A null name read back from the parcel becomes an empty string.
         */
        override fun createFromParcel(source: Parcel) = AssessmentType(source.readString() ?: "", source.readInt())
        override fun newArray(size: Int): Array<AssessmentType?> = arrayOfNulls(size)
    }
}

/** A new question of a live-class assessment, as CreateQuestionFragment builds it. */
class Question(
    val text: String,
    val typeId: Int,
    val options: List<Option>?,
    val correctAnswer: Answer?,
    val contentType: String? = null,
    val questionAttachmentPath: String? = null
) {
    /**
     * Starts as the constructor's path but stays mutable, so an attachment picked later can
     * replace it.
     */
    var attachmentPath: String? = questionAttachmentPath
    var attachmentName: String? = null

    class Answer(var answer: String)

    class Option(val text: String, var attachmentPath: String? = null, val contentType: String? = null) {
        var attachmentName: String? = null
    }
}

/**
 * Carries one or more questions for an assessment in a single request.
 */
class AssessmentRequest(
    val userId: Int,
    val categoryId: Int,
    val assessmentId: String,
    val questions: List<Question>,
    val statusId: Int
)

/**
 * The server echoes the saved request back inside this wrapper.
 */
class QuestionResponse(val question: AssessmentRequest)
