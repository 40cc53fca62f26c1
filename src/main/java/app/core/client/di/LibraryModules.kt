/*
 * Wires My Library in Koin: one LibraryApiService made by ServiceFactory, one repository built on
 * that service, and a view model built on the repository.
 */
package app.core.client.di

import app.core.network.ServiceFactory
import app.library.data.LibraryApiService
import app.library.data.LibraryRepository
import app.library.data.LibraryRepositoryImpl
import app.library.data.StudentLibraryViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** My Library definitions; LibraryDashboardActivity loads them for its lifetime. */
val libraryDataModule = module {
    single { ServiceFactory("http://backend.example/flaskapp/", LibraryApiService::class.java).create() }
    // Declared as LibraryRepository so that the view model's get() resolves to this instance.
    single<LibraryRepository> { LibraryRepositoryImpl(get()) }
}

val libraryViewModelModule = module {
    viewModel { StudentLibraryViewModel(get()) }
}
