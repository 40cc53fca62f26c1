package com.brasaren.language.ui.report_analysis

import androidx.appcompat.app.AppCompatActivity

/** Opened from the people screens; its own screen code is not in the tree. */
class MyCommunicationReportActivity : AppCompatActivity()
