/*
 * Registers one shared LibraryAPI in Koin, created by LibraryAPI.get() the first time it is
 * injected.
 */
package app.core.client.di

import com.brasaren.language.ui.mylibrary.data.LibraryAPI
import org.koin.dsl.module

/** The library calls StudentUploadWorker injects; loaded with the app, as the work outlives the library screens. */
val libraryApiModule = module {
    single { LibraryAPI.get() }
}
