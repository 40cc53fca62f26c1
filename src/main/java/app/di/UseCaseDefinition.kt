/*
 * Combines the ModelCache and ServiceConnector taken from the scope into a new ModelUseCase.
 */
package app.di

import app.main.home.model.ModelCache
import app.main.home.model.ModelUseCase
import app.main.service.ServiceConnector
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UseCaseDefinition : (Scope, DefinitionParameters) -> ModelUseCase {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ModelUseCase {
        // The arguments follow constructor order, cache first and connector second, and both must
        // already be registered.
        return ModelUseCase(
            scope.get<ModelCache>(),
            scope.get<ServiceConnector>()
        )
    }
}
