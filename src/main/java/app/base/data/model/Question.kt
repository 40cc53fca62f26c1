/*
 * Lets app.base.data.model refer to the assessment question type simply as Question.
 */
package app.base.data.model

typealias Question = app.lang.lab.base.data.Assessment.Question
