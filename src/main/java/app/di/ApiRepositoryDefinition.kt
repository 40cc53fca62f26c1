/*
 * Creates a new ApiRepository on every invocation, taking nothing from the Koin scope or its
 * definition parameters.
 */
package app.di

import app.main.home.api.ApiRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ApiRepositoryDefinition : (Scope, DefinitionParameters) -> ApiRepository {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ApiRepository {
        return ApiRepository()
    }
}
