/*
 * Wraps Koin's global load and unload, so callers must pass the same module list to unregister
 * that they registered.
 */
package app.events.core.runtime.registry

import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.core.module.Module

/** Loads Koin modules for a screen's lifetime. */
object EventRegistry {
    fun register(modules: List<Module>) = loadKoinModules(modules)
    fun unregister(modules: List<Module>) = unloadKoinModules(modules)
}
