package com.brasaren.language.ui.manage.addteacher

import androidx.appcompat.app.AppCompatActivity

/** Opened from the people screens; its own screen code is not in the tree. */
class AddTeacherActivity : AppCompatActivity()
