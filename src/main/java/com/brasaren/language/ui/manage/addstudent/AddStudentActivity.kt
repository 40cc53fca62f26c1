package com.brasaren.language.ui.manage.addstudent

import androidx.appcompat.app.AppCompatActivity

/** Opened from the people screens; its own screen code is not in the tree. */
class AddStudentActivity : AppCompatActivity()
