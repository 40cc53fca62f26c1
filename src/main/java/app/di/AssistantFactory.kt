/*
 * Koin definition that returns a new AssistantAdapter on each call; ModuleDefinition registers it
 * as scoped, so each AssistantActivity scope reuses one adapter.
 */
package app.di

import app.main.ui.assistant.AssistantAdapter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Scoped to AssistantActivity
object AssistantFactory : Function2<Scope, DefinitionParameters, AssistantAdapter> {
    override fun invoke(scope: Scope, params: DefinitionParameters): AssistantAdapter {
        return AssistantAdapter()
    }
}
