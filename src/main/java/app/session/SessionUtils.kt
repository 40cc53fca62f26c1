/*
 * Every value lives in one private SharedPreferences file, read through companion helpers that
 * take a Context; the instance methods only bind a Context to those helpers. Writes go through
 * put, which picks the typed setter from the value's runtime type and applies asynchronously.
 * Reads go through getString, getInt and getLong, which look the key up in the full map and
 * convert whatever type was stored, so a value saved as text can still be read as a number. Many
 * getters are aliases of one key, so names sharing a key always agree.
 */
package app.session

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import java.util.TimeZone

/**
 * The one session store: what sign-up/login saved for the signed-in user, kept in the
 * "preference::profile" SharedPreferences file. Every other SessionUtils / LoginUtils name in the
 * tree is a typealias of this class or hands on to it.
 */
class SessionUtils(context: Context) {
    /**
     * Kept so the instance methods can call the companion helpers without a Context argument.
     */
    val context: Context = context

    /**
     * Falls back to the device's current zone id when no zone was saved. It is recomputed on every
     * read, so it follows later saves.
     */
    val timeZone: String get() = getString(context, KEY_TIME_ZONE, TimeZone.getDefault().id)

    /**
     * Unlike the companion's getSessionToken, this returns null rather than an empty string when
     * no token is saved.
     */
    fun getToken(): String? = prefs(context).getString(KEY_SESSION_TOKEN, null)
    fun getUserId(): Int = getUserId(context)
    fun getUserName(): String = getUserName(context)
    fun getInstituteCode(): String = getString(context, KEY_INSTITUTE_CODE)
    fun getProfileImage(): String = getString(context, KEY_PROFILE_IMAGE)
    fun setProfileImage(url: String) = put(context, KEY_PROFILE_IMAGE, url)
    /**
     * Performs the same write as setProfileImage under a second name.
     */
    fun saveProfileImage(url: String) = setProfileImage(url)
    fun getFullName(): String = getFullName(context)
    fun getDesignation(): String = getString(context, KEY_DESIGNATION)
    /**
     * Returns 0 when no time stamp is saved or the stored text is not a whole number.
     */
    fun getTimeStamp(): Long = getLong(context, KEY_TIME_STAMP)

    companion object {
        // Renaming this file or any key below makes reads look elsewhere, so values saved under
        // the old name are no longer found.
        const val FILE = "preference::profile"
        const val KEY_USER_ID = "prefKeyUserId"
        const val KEY_USER_ROLE = "prefKeyUserRole"
        const val KEY_USER_NAME = "prefKeyUsername"
        const val KEY_FIRST_NAME = "prefKeyFirstName"
        const val KEY_LAST_NAME = "prefKeyLastName"
        const val KEY_EMAIL = "prefKeyEmail"
        const val KEY_PHONE = "prefKeyPrimaryContactNumber"
        const val KEY_COUNTRY_CODE = "prefKeyCountryCode"
        const val KEY_INSTITUTION_ID = "prefKeyInstitutionId"
        const val KEY_INSTITUTION_NAME = "prefKeyInstitutionName"
        const val KEY_INSTITUTE_CODE = "prefKeyInstituteCode"
        const val KEY_INSTITUTE_FLAG = "prefKeyInstituteFlag"
        const val KEY_SCHOOL_CODE = "prefKeySchoolCode"
        const val KEY_TEACHER_ID = "prefKeyTeacherId"
        const val KEY_STUDENT_USER_ID = "prefKeyStudentUserId"
        const val KEY_PROFILE_ID = "prefKeyProfileId"
        const val KEY_GROUP_ID = "prefKeyGroupId"
        const val KEY_BOARD = "prefKeyBoard"
        const val KEY_CLASS = "prefKeyClass"
        const val KEY_REFERRAL = "prefKeyRefferal"
        const val KEY_SESSION_ID = "prefKeySessionId"
        const val KEY_SESSION_TOKEN = "prefKeySessionToken"
        const val KEY_ONBOARDED = "prefKeyOnboarded"
        const val KEY_VERSION_CODE = "prefKeyVersionCode"
        const val KEY_APP_VERSION = "prefKeyAppVersion"
        const val KEY_ACTIVE_PLANS = "prefKeyActivePlans"
        const val KEY_TRIAL_START = "prefKeyTrialStartDate"
        const val KEY_BENCHMARK_STATE = "prefKeyBenchmarkState"
        const val KEY_DASHBOARD_NOTICE = "prefKeyDashboardNotice"
        const val KEY_DASHBOARD_ID = "prefKeyDashboardId"
        const val KEY_PROFILE_IMAGE = "prefKeyProfileImage"
        const val KEY_DESIGNATION = "prefKeyDesignation"
        const val KEY_TIME_STAMP = "prefKeyTimeStamp"
        const val KEY_TIME_ZONE = "prefKeyTimeZone"
        const val KEY_NOTIFICATION = "prefKeyUserAppNotification"

        // Opens the file in private mode on every call; the helpers below call this each time
        // instead of keeping a reference.
        fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

        /** Saves one value; null removes the key. */
        fun put(context: Context, key: String, value: Any?) {
            val editor = prefs(context).edit()
            @Suppress("UNCHECKED_CAST")
            when (value) {
                // null removes the key. Anything not matched below, such as a Double, is saved as
                // its toString text: 2.5 becomes "2.5", which getInt later reads as the default.
                null -> editor.remove(key)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Set<*> -> editor.putStringSet(key, value as Set<String>)
                else -> editor.putString(key, value.toString())
            }
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after put already sees the new value.
            editor.apply()
        }

        // Reads through the full map, so any stored type becomes text: a saved Int 42 reads as
        // "42". A missing key gives default.
        fun getString(context: Context, key: String, default: String = ""): String =
            prefs(context).all[key]?.toString() ?: default

        // Converts numbers and numeric text: Long 5 gives 5 and "17" gives 17, while "abc" or a
        // Boolean gives default.
        fun getInt(context: Context, key: String, default: Int = 0): Int =
            when (val v = prefs(context).all[key]) {
                is Number -> v.toInt()
                is String -> v.toIntOrNull() ?: default
                else -> default
            }

        // Uses the same conversion as getInt, widened to Long: a stored Int 3 reads as 3L.
        fun getLong(context: Context, key: String, default: Long = 0L): Long =
            when (val v = prefs(context).all[key]) {
                is Number -> v.toLong()
                is String -> v.toLongOrNull() ?: default
                else -> default
            }

        /** Clears everything the session holds (sign-out). */
        fun clear(context: Context) = prefs(context).edit().clear().apply()

        // Signed in means a non-zero user id. After clear, or with a user id saved as 0 or as
        // non-numeric text, this reads as signed out.
        fun isLoggedIn(context: Context): Boolean = getInt(context, KEY_USER_ID) != 0

        // getUserId, geUserId and getSessionUserId all read KEY_USER_ID.
        fun getUserId(context: Context): Int = getInt(context, KEY_USER_ID)
        fun geUserId(context: Context): Int = getUserId(context)
        fun getSessionUserId(context: Context): Int = getUserId(context)
        fun getStudentUserId(context: Context): Int = getInt(context, KEY_STUDENT_USER_ID)
        fun getTeacherId(context: Context): Int = getInt(context, KEY_TEACHER_ID)
        fun getProfileId(context: Context): Int = getInt(context, KEY_PROFILE_ID)

        // All seven role getters, getPlanType included, return the KEY_USER_ROLE text, which is
        // empty when none is saved.
        fun getUserRole(context: Context): String = getString(context, KEY_USER_ROLE)
        fun getUserType(context: Context): String = getUserRole(context)
        fun getRole(context: Context): String = getUserRole(context)
        fun getRoleId(context: Context): String = getUserRole(context)
        fun geUserRole(context: Context): String = getUserRole(context)
        fun role(context: Context): String = getUserRole(context)
        fun getPlanType(context: Context): String = getUserRole(context)

        // The six institution-id names all read KEY_INSTITUTION_ID and give 0 when it is absent.
        fun getInstitutionId(context: Context): Int = getInt(context, KEY_INSTITUTION_ID)
        fun getInstituteId(context: Context): Int = getInstitutionId(context)
        fun institutionId(context: Context): Int = getInstitutionId(context)
        fun instituteId(context: Context): Int = getInstitutionId(context)
        fun schoolId(context: Context): Int = getInstitutionId(context)
        fun getOrganizationId(context: Context): Int = getInstitutionId(context)
        fun getInstitutionName(context: Context): String = getString(context, KEY_INSTITUTION_NAME)
        fun getInstituteFlag(context: Context): Int = getInt(context, KEY_INSTITUTE_FLAG)
        // Unlike the other string getters, this returns null rather than an empty string when no
        // school code is saved.
        fun getSchoolCode(context: Context): String? = prefs(context).all[KEY_SCHOOL_CODE]?.toString()
        fun groupId(context: Context): Int = getInt(context, KEY_GROUP_ID)

        fun getUserName(context: Context): String = getString(context, KEY_USER_NAME)
        // Joins first and last name with one space and trims, so an empty last name leaves no
        // trailing space and two empty names give an empty string.
        fun getFullName(context: Context): String =
            "${getString(context, KEY_FIRST_NAME)} ${getString(context, KEY_LAST_NAME)}".trim()
        fun getPhone(context: Context): String = getString(context, KEY_PHONE)
        fun setCountryCode(context: Context, code: String) = put(context, KEY_COUNTRY_CODE, code)
        fun getReferralCode(context: Context): String = getString(context, KEY_REFERRAL)

        fun getSessionId(context: Context): String = getString(context, KEY_SESSION_ID)
        fun getSessionToken(context: Context): String = getString(context, KEY_SESSION_TOKEN)

        // Returns true until something stores true under KEY_ONBOARDED. It reads that key as a
        // Boolean directly.
        fun needsOnboarding(context: Context): Boolean = !prefs(context).getBoolean(KEY_ONBOARDED, false)
        fun getVersionCode(context: Context): Int = getInt(context, KEY_VERSION_CODE)
        // Takes the Application but reads the same file as every Context-based getter.
        fun getAppVersion(application: Application): String = getString(application, KEY_APP_VERSION)
        fun getBenchmarkState(context: Context): Int = getInt(context, KEY_BENCHMARK_STATE)
        fun getTrialStartDate(context: Context): String = getString(context, KEY_TRIAL_START)

        // A null notice removes the saved notice, through put.
        fun saveDashboardNotice(activity: Activity, notice: String?) = put(activity, KEY_DASHBOARD_NOTICE, notice)
        // An Int, Long, Boolean or Float id keeps its type, and anything else is saved as text.
        // null removes the id.
        fun saveDashboardId(context: Context, id: Any?) = put(context, KEY_DASHBOARD_ID, id)

        /** Product codes of the plans the server reported active for this user. */
        fun getActivePlans(context: Context): Set<String> =
            prefs(context).getStringSet(KEY_ACTIVE_PLANS, null) ?: emptySet()

        // Reads, changes and writes the whole plan set. Starting from {"A"}, code "B" with true
        // gives {"A","B"}, and code "A" with false gives an empty set, which is stored rather than
        // removed.
        fun setPlanActive(context: Context, code: String, active: Boolean) {
            // Copies into a new set, so the set returned by the preferences is not changed in
            // place; the changed copy is what gets written.
            val plans = getActivePlans(context).toMutableSet()
            if (active) plans.add(code) else plans.remove(code)
            put(context, KEY_ACTIVE_PLANS, plans)
        }
    }
}
