/*
 * Each product code is checked against the active-plan set in the session store. All four
 * availability checks therefore give the same answer, and they change only through setActive.
 * Lookups by code ignore case, and lookups by position map out-of-range input onto the first
 * value.
 */
package app.subscription

import android.app.Application
import android.content.Context
import app.session.SessionUtils

/**
 * Paid features. A feature counts as active only when the server's subscription answer saved its
 * product code in the session store (see [ClassroomFeatureType.setActive]); nothing else turns one on.
 */
class ClassroomFeature {
    enum class ClassroomFeatureType(val code: String) {
        MEI12("MEI12"), MEI6("MEI6"), MEI3("MEI3"), MYLIVECLASS("MYLIVECLASS"),
        YOUNG_RUSKIN_BOND_CONTEST("YNGRB");

        /**
         * Matching here is exact, unlike fromCode: the saved set must hold the code in the same
         * case.
         */
        fun isAvailable(context: Context): Boolean = SessionUtils.getActivePlans(context).contains(code)
        /**
         * The return type is nullable, but the value is never null, since it is the same check.
         */
        fun isActive(context: Context): Boolean? = isAvailable(context)
        fun isValid(context: Context): Boolean = isAvailable(context)
        fun isPurchased(context: Context): Boolean = isAvailable(context)

        /** Called with the server's answer for this product. */
        fun setActive(application: Application, active: Boolean) =
            SessionUtils.setPlanActive(application, code, active)

        companion object {
            /** Throws for a code no feature has. */
            fun fromCode(code: String): ClassroomFeatureType =
                values().firstOrNull { it.code.equals(code, true) } ?: throw IllegalArgumentException(code)
        }
    }

    companion object {
        fun getType(productId: String): ClassroomFeatureType = ClassroomFeatureType.fromCode(productId)
        /**
         * An out-of-range position falls back to the first constant: 2 gives MEI3, while 9 or -1
         * gives MEI12.
         */
        fun fromInt(value: Int): ClassroomFeatureType = ClassroomFeatureType.values().getOrElse(value) { ClassroomFeatureType.values()[0] }
    }
}

typealias ClassroomFeatureType = ClassroomFeature.ClassroomFeatureType
typealias Product = ClassroomFeature.ClassroomFeatureType
