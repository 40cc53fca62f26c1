package app.main

import app.core.base.ContentHost
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.fragment.koin.fragmentFactory
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

open class MainApplication : ContentHost() {
    override fun onCreate() {
        super.onCreate()

        // Only the context, logger and fragment factory are set up here. No modules are passed to
        // startKoin in this block.
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@MainApplication)
            fragmentFactory()
        }
    }
}
