/*
 * Declares Koin modules for live classes and assessments. Each single is built once per container
 * on first request, and get() fills constructor arguments by type from the definitions here or in
 * other loaded modules.
 */
package app.client.main.di

import app.core.network.ServiceFactory
import app.core.service.FileSupportService
import app.garrilor.assessment.AssessmentApi
import app.garrilor.assessment.AssessmentQViewModel
import app.garrilor.assessment.AssessmentRepository
import app.garrilor.assessment.AssessmentRepositoryImpl
import app.garrilor.data.GarriLorRepository
import app.garrilor.data.GarriLorViewModel
import app.garrilor.data.LiveClassApiService
import app.garrilor.data.LiveClassRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** Live class definitions; GarriLorActivity loads them for its lifetime. */
val repositoryModule = module {
    single { ServiceFactory("http://backend.example:8080/", LiveClassApiService::class.java).create() }
    // Bound to the LiveClassRepository interface, so injections by that type receive this
    // GarriLorRepository.
    single<LiveClassRepository> { GarriLorRepository(get()) }
}

val viewModelModule = module {
    viewModel { GarriLorViewModel(androidContext(), get(), get()) }
}

/** Live-class assessments and answer uploads; loaded with the app (the answer worker needs them too). */
val assessmentModule = module {
    single { ServiceFactory("http://backend.example:8080/", AssessmentApi::class.java).create() }
    single { ServiceFactory("http://backend.example:8080/", FileSupportService::class.java).create() }
    // Its two get() calls resolve by the constructor's parameter types, drawing on the services
    // declared above.
    single<AssessmentRepository> { AssessmentRepositoryImpl(get(), get()) }
    viewModel { AssessmentQViewModel(get()) }
}
