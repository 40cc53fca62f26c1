/*
 * Each getter returns the library's existing module object, so loading through either name
 * registers the same definitions.
 */
package app.common.core.di

import app.core.client.di.libraryDataModule
import app.core.client.di.libraryViewModelModule

/** The library modules under the names StudentLibAssessmentActivity loads them by. */
object DiModules {
    val assessmentModule get() = libraryViewModelModule
    val assessmentDataModule get() = libraryDataModule
}
