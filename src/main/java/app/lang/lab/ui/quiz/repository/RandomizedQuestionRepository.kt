/*
 * Declares a class with an empty nested RandomQuestionRequest; neither holds state.
 */
package app.lang.lab.ui.quiz.repository

class RandomizedQuestionRepository {
    class RandomQuestionRequest
}
