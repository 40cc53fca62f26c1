package com.brasaren.language.ui.garrilor

/** The people screens' "LiveClass" report opens the live classroom, which lists each class's assessments. */
typealias LiveClassAssessmentActivity = GarriLorActivity
