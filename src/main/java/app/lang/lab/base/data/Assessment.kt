/*
 * Models lab assessments: questions with their options, the answers given, and scored results.
 * Question, Option and AssessmentResult are passed as Parcelables. Each writes its fields in a
 * fixed order that its CREATOR reads back in the same order. AssessmentResponse wraps the question
 * list a request returns.
 */
package app.lang.lab.base.data

import android.os.Parcel
import android.os.Parcelable

/** Assessment data as the lab services send it. */
class Assessment {

    class Question(
        val id: String = "",
        val question: String = "",
        var options: MutableList<Option> = mutableListOf(),
        val type: String = ""
    ) : Parcelable {
        /** For questions answered with a file: the uploaded file. */
        var fileUrl: String? = null
        var fileName: String? = null

        /** A reviewed question: the answer given and the right one (contest review). */
        var answer: String? = null
        var correctAnswer: String? = null
        val questionId: String get() = id

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The seven strings go first and the options last. createFromParcel depends on this
            // exact order, so a new field must go at the same place in both methods.
            listOf(id, question, type, fileUrl, fileName, answer, correctAnswer).forEach { dest.writeString(it) }
            dest.writeTypedList(options)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question {
                // Null strings come back as empty text for id, question and type. The four
                // optional fields stay null.
                val s = List(7) { parcel.readString() }
                return Question(s[0] ?: "", s[1] ?: "", parcel.createTypedArrayList(Option)!!.toMutableList(), s[2] ?: "").apply {
                    fileUrl = s[3]; fileName = s[4]; answer = s[5]; correctAnswer = s[6]
                }
            }
            override fun newArray(size: Int) = arrayOfNulls<Question>(size)
        }

        /** An answer given to a question: the option picked ("0" for typed text); [order] is the position it was given in. */
        class Answer(val id: String, val text: String, val order: Int = 0) {
            val optionId: String get() = id
            val answer: String get() = text
        }

        class Option(val id: String?, val name: String, val correct: Boolean = false) : Parcelable {
            /**
             * Reads id, name and the 1/0 flag in the order writeToParcel wrote them. A null name
             * becomes empty text.
             */
            constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString() ?: "", parcel.readInt() == 1)

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(id)
                dest.writeString(name)
                dest.writeInt(if (correct) 1 else 0)
            }

            override fun describeContents() = 0

            companion object CREATOR : Parcelable.Creator<Option> {
                override fun createFromParcel(parcel: Parcel) = Option(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Option>(size)
            }
        }
    }

    open class AssessmentResult(
        val reachedScore: Int,
        val everythingChecked: Int,
        val maxReachableScore: Int,
        val ordered: Int
    ) : Parcelable {
        fun score(): Int = reachedScore

        /** The marks the result job posts: the percentage. */
        fun serialize(): Int = percentage()

        fun percentage(): Int =
            if (maxReachableScore > 0) reachedScore * 100 / maxReachableScore else reachedScore * 100

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Written in constructor order, which createFromParcel reads back unchanged.
            intArrayOf(reachedScore, everythingChecked, maxReachableScore, ordered).forEach { dest.writeInt(it) }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<AssessmentResult> {
            override fun createFromParcel(parcel: Parcel) =
                AssessmentResult(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<AssessmentResult>(size)
        }
    }

    /**
     * The list can be null; AssessmentRepository turns null into an empty list.
     */
    class AssessmentResponse(val responseList: List<Question>?)

    class AssessmentDetail
    class RandomQuestionResponse
    class ContentAssessments { class Response }
    class StudentActivities { class Response }
}
