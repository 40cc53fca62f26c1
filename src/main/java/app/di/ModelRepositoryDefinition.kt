/*
 * Builds a ModelRepository around the ModelApi resolved from the scope, which
 * RetrofitAppDefinition supplies.
 */
package app.di

import app.main.home.model.ModelApi
import app.main.home.model.ModelRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ModelRepositoryDefinition : (Scope, DefinitionParameters) -> ModelRepository {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ModelRepository {
        return ModelRepository(
            scope.get<ModelApi>()
        )
    }
}
