package app.content.model

/**
 * Lets this package name the curriculum question paper file type briefly.
 */
typealias QuestionPaperFile = lang.app.core.feature.curriculum.model.QuestionPaperFile
