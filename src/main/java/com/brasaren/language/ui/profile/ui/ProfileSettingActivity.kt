package com.brasaren.language.ui.profile.ui

import androidx.appcompat.app.AppCompatActivity

/** Profile settings, opened from the profile menu; its own screen code is not in the tree. */
class ProfileSettingActivity : AppCompatActivity()
