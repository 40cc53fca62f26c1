/*
 * Profile helpers: one fills a ProfileData from a ProfileManager, and the other stores one string
 * under a key in a preferences file the manager opens by name.
 */
package app.util.base.common.ext

import android.content.Context
import com.brasaren.language.ui.profile.ProfileData
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.profile.fillFrom

fun Context.loadToProfileData(profileData: ProfileData, manager: ProfileManager) = profileData.fillFrom(manager)

fun ProfileManager.setShareInfo(file: String, key: String, value: String) =
    preferences(file).edit().putString(key, value).apply()
