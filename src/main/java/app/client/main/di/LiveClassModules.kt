package app.client.main.di

import app.core.network.ServiceFactory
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
    single<LiveClassRepository> { GarriLorRepository(get()) }
}

val viewModelModule = module {
    viewModel { GarriLorViewModel(androidContext(), get(), get()) }
}
