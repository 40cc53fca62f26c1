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
    ) {
        /** For questions answered with a file: the uploaded file. */
        var fileUrl: String? = null
        var fileName: String? = null

        /** An answer given to a question: the option picked ("0" for typed text); [order] is the position it was given in. */
        class Answer(val id: String, val text: String, val order: Int = 0)

        class Option(val id: String?, val name: String, val correct: Boolean = false) : Parcelable {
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
        fun percentage(): Int =
            if (maxReachableScore > 0) reachedScore * 100 / maxReachableScore else reachedScore * 100

        override fun writeToParcel(dest: Parcel, flags: Int) {
            intArrayOf(reachedScore, everythingChecked, maxReachableScore, ordered).forEach { dest.writeInt(it) }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<AssessmentResult> {
            override fun createFromParcel(parcel: Parcel) =
                AssessmentResult(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<AssessmentResult>(size)
        }
    }

    class AssessmentResponse(val responseList: List<Question>?)

    class AssessmentDetail
    class RandomQuestionResponse
    class ContentAssessments { class Response }
    class StudentActivities { class Response }
}
