package app.curriculum.data.model

typealias ActivityContent = app.curriculum.data.ActivityItem.ActivityContent
