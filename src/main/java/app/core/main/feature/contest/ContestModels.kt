/*
 * Groups the contest data types. The top-level class is one level's assessment. ContestLevel and
 * its response wrap the level list, Attempt is one answer, and Result is a finished attempt that
 * can travel between screens as a Parcelable.
 */
package app.core.main.feature.contest

import android.os.Parcel
import android.os.Parcelable
import app.lang.lab.base.data.Assessment

/** A contest level's assessment as the server sends it, with the contest's levels, attempts and result. */
class ContestModels(
    val assessmentName: String = "",
    val alreadyAttempted: Boolean = false,
    val assessmentId: String = "",
    val assessment: List<Assessment.Question> = emptyList()
) {
    class ContestLevel(
        val id: Int = 0,
        val isCompleted: Boolean = false,
        val locked: Boolean = false,
        val daysLeft: Int = 0,
        val dateText: String = "",
        val scores: List<Score>? = null
    ) {
        class Score(val points: Int = 0)

        class BondContestDetailsResponse(val responseList: List<ContestLevel>? = null)
    }

    class Attempt(
        val assessmentId: String?,
        val studentId: String,
        val questionId: String,
        val optionId: String?,
        val answer: String,
        val enteredBy: String
    )

    class Result(
        val userId: String,
        val levelId: String,
        val timeTaken: String,
        val score: String,
        val date: String,
        val remarks: String,
        val startTime: String,
        val endTime: String
    ) : Parcelable {
        /**
         * studentId is another name for userId, not a field of its own, so it is never parcelled
         * separately.
         */
        val studentId: String get() = userId

        /**
         * Writes the eight strings in constructor order. createFromParcel reads them back in the
         * same order, so the two lists must always change together.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) =
            listOf(userId, levelId, timeTaken, score, date, remarks, startTime, endTime).forEach { dest.writeString(it) }

        override fun describeContents() = 0

        class BondContestResponse(val status: String? = null)

        /**
         * Named CREATOR so that the platform's Parcelable lookup finds it as the class's static
         * CREATOR field.
         */
        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                // Reads exactly eight strings, and a null read becomes "" so that the non-null
                // constructor parameters always get a value.
                val s = List(8) { parcel.readString() ?: "" }
                return Result(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7])
            }
            override fun newArray(size: Int) = arrayOfNulls<Result>(size)
        }
    }
}
