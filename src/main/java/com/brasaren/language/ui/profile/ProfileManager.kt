/*
 * Wraps SessionUtils: the getters read keys from the session store, the setters write through
 * SessionUtils.put, and preferences opens any named SharedPreferences file. Several members are
 * aliases (getName and getFullName, getMobile and getMobileNumber, getRole and getUserType,
 * getClass and getStudentClass). The board and whichClass properties route through the same
 * getters and setters, so every path reads and writes the same keys. The companion repeats common
 * lookups for callers that hold only a Context or an Activity.
 */
package com.brasaren.language.ui.profile

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import app.session.SessionUtils

/** The signed-in user's profile, read from and written to the session store. */
class ProfileManager(val context: Context) {
    /**
     * MODE_PRIVATE limits the file to this app.
     */
    fun preferences(file: String): SharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE)

    /**
     * Returns whatever SessionUtils.getString gives for the key.
     */
    private fun text(key: String) = SessionUtils.getString(context, key)

    fun getFirstName(): String = text(SessionUtils.KEY_FIRST_NAME)
    fun getLastName(): String = text(SessionUtils.KEY_LAST_NAME)
    fun getName(): String = SessionUtils.getFullName(context)
    fun getFullName(): String = SessionUtils.getFullName(context)
    fun getUserName(): String = SessionUtils.getUserName(context)
    fun getMobile(): String = SessionUtils.getPhone(context)
    fun getMobileNumber(): String = SessionUtils.getPhone(context)
    fun getEmail(): String = text(SessionUtils.KEY_EMAIL)
    /**
     * Gender, birth date, education and experience use literal keys rather than SessionUtils
     * constants.
     */
    fun getGender(): String = text("prefKeyGender")
    fun getDateOfBirth(): String = text("prefKeyDateOfBirth")
    fun getEducation(): String = text("prefKeyteacherEducation")
    fun getExperience(): String = text("prefKeyteacherExperience")
    fun getRole(): String = SessionUtils.getUserRole(context)
    fun getUserType(): String = SessionUtils.getUserRole(context)
    fun getUserId(): Int = SessionUtils.getUserId(context)
    fun getProfileImage(): String = text(SessionUtils.KEY_PROFILE_IMAGE)
    fun setProfileImage(url: String) = SessionUtils.put(context, SessionUtils.KEY_PROFILE_IMAGE, url)

    fun getBoard(): String = text(SessionUtils.KEY_BOARD)
    fun setBoard(board: String) = SessionUtils.put(context, SessionUtils.KEY_BOARD, board)
    fun getClass(): String = text(SessionUtils.KEY_CLASS)
    fun setClass(cls: String) = SessionUtils.put(context, SessionUtils.KEY_CLASS, cls)
    fun getStudentClass(): String = getClass()
    fun setStudentClass(cls: String) = setClass(cls)

    var board: String
        /**
         * JvmName is needed because the property's default getBoard and setBoard JVM names would
         * clash with the functions above.
         */
        @JvmName("boardValue") get() = getBoard()
        @JvmName("setBoardValue") set(value) = setBoard(value)
    var whichClass: String
        get() = getClass()
        set(value) = setClass(value)

    companion object {
        // Returns the id as a String, whereas the member getUserId returns an Int.
        fun getUserId(context: Context): String = SessionUtils.getUserId(context).toString()
        fun getUserName(context: Context): String = SessionUtils.getUserName(context)
        fun getUserRole(context: Context): String = SessionUtils.getUserRole(context)
        fun getRole(context: Context): String = SessionUtils.getUserRole(context)
        fun getSchoolId(context: Context): Int = SessionUtils.getInstitutionId(context)
        fun getClassName(context: Context): String = SessionUtils.getString(context, SessionUtils.KEY_CLASS)
        fun getInstituteFlag(context: Context): Int = SessionUtils.getInstituteFlag(context)
        fun getSessionId(activity: Activity): String = SessionUtils.getSessionId(activity)
        fun getSessionToken(activity: Activity): String = SessionUtils.getSessionToken(activity)
        fun readBoard(context: Context): String = SessionUtils.getString(context, SessionUtils.KEY_BOARD)
        // Returns true when the stored class name is non-empty.
        fun isClassSelected(context: Context): Boolean = getClassName(context).isNotEmpty()
        // Stores the flag unchanged under KEY_NOTIFICATION.
        fun setNotificationFlag(context: Context, flag: String) =
            SessionUtils.put(context, SessionUtils.KEY_NOTIFICATION, flag)
    }
}
