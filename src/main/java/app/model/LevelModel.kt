/*
 * Models a level with a title and its modules. Only LevelModule is Parcelable; it writes and reads
 * its eight fields in one fixed order, sending isLocked as 1 or 0. A new module defaults to locked
 * with zero percentages.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

/** One level of a communication activity and its modules. */
class LevelModel(var title: String = "", var modules: List<LevelModule> = emptyList()) {

    class LevelModule(
        var id: Int = 0,
        var levelId: String = "",
        var group: String = "",
        var moduleNumber: Int = 0,
        var isLocked: Boolean = true,
        var assessmentPercentage: Int = 0,
        var completionPercentage: Int = 0,
        var startDate: String = ""
    ) : Parcelable {

        /**
         * Another name for completionPercentage, read fresh on every access.
         */
        val completion: Int get() = completionPercentage

        /**
         * Write order: id, levelId, group, moduleNumber, isLocked, assessmentPercentage,
         * completionPercentage, startDate. createFromParcel must read in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id); dest.writeString(levelId); dest.writeString(group); dest.writeInt(moduleNumber)
            dest.writeInt(if (isLocked) 1 else 0); dest.writeInt(assessmentPercentage); dest.writeInt(completionPercentage)
            dest.writeString(startDate)
        }

        override fun describeContents() = 0

        /**
         * A companion object named CREATOR gives LevelModule the static CREATOR field that
         * Parcelable requires.
         */
        companion object CREATOR : Parcelable.Creator<LevelModule> {
            /**
             * Reads in write order; null strings become empty strings, and isLocked is true only
             * for 1.
             */
            override fun createFromParcel(s: Parcel) = LevelModule(
                s.readInt(), s.readString() ?: "", s.readString() ?: "", s.readInt(), s.readInt() == 1,
                s.readInt(), s.readInt(), s.readString() ?: ""
            )

            override fun newArray(size: Int) = arrayOfNulls<LevelModule>(size)
        }
    }
}
