/*
 * Names the library Assessment's Question and AssessmentFeedback in this package.
 */
package com.brasaren.language.ui.data.remote.model

typealias Question = app.library.data.Assessment.Question
typealias AssessmentFeedback = app.library.data.Assessment.AssessmentFeedback
