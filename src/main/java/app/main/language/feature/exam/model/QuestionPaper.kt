package app.main.language.feature.exam.model

import app.content.model.ActivityItem

/** A question paper: the activity it belongs to and its contents. */
class QuestionPaper(val activityItem: ActivityItem, val contents: List<ActivityItem.ActivityContent>)
