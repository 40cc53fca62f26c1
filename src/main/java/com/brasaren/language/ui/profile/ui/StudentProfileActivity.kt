package com.brasaren.language.ui.profile.ui

import androidx.appcompat.app.AppCompatActivity

/** A student's profile or report (extras "StudentId", "Report"); its own screen code is not in the tree. */
class StudentProfileActivity : AppCompatActivity()
