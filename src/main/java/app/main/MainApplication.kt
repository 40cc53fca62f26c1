package app.main

import app.core.base.ContentHost
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.fragment.koin.fragmentFactory
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import app.di.AppModules
import org.koin.core.logger.Level

open class MainApplication : ContentHost() {
    override fun onCreate() {
        super.onCreate()

        // Context, logger, fragment factory and the AppModules graph. Robolectric makes a new
        // Application per test, so any earlier Koin is stopped first.
        stopKoin()
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@MainApplication)
            fragmentFactory()
            modules(AppModules.appModule, AppModules.assistantModule, app.client.main.di.assessmentModule, app.core.client.di.libraryApiModule)
        }
    }
}
