/*
 * Builds the two Koin modules that MainApplication starts, from ModuleDefinition groups 0 and 1.
 */
package app.di

import org.koin.dsl.module

/**
 * Application-level Koin Module configuration.
 */
object AppModules {
    val appModule = module(false, false, ModuleDefinition.appModuleInit)
    val assistantModule = module(false, false, ModuleDefinition.assistantModuleInit)
}
