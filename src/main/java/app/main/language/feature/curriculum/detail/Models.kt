/*
 * Makes the content model's QuestionPaperFile reachable in this package by a type alias.
 */
package app.main.language.feature.curriculum.detail

typealias QuestionPaperFile = app.content.model.QuestionPaperFile
