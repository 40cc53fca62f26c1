/*
 * Koin definition that returns a new AssistantApiService on each call, ignoring scope and
 * parameters; it is registered as scoped under AssistantActivity.
 */
package app.di

import app.main.ui.assistant.AssistantApiService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ApiServiceFactory : Function2<Scope, DefinitionParameters, AssistantApiService> {
    override fun invoke(scope: Scope, params: DefinitionParameters): AssistantApiService {
        return AssistantApiService()
    }
}
