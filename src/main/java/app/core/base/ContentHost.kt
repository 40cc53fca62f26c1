/*
 * Calls ServerConfig.init with the application once per process, after Application.onCreate; a
 * subclass that overrides onCreate must call super to keep this.
 */
package app.core.base

import android.app.Application
import app.core.network.ServerConfig

/** Base of the app's Application: reads the server setting before anything builds a client. */
open class ContentHost : Application() {
    override fun onCreate() {
        super.onCreate()
        ServerConfig.init(this)
    }
}
