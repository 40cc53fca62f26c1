package com.brasaren.language.ui.contests

/** The dashboard's contest tab: the contest dashboard (also hosted by MyContestDashboardActivity). */
typealias ContestFragment = app.core.main.feature.contest.mycontest.MyContestFragment
