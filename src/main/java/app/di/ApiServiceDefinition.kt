/*
 * Creates a new ApiDataSource on every invocation; neither the Koin scope nor the passed
 * parameters are used.
 */
package app.di

import app.main.home.api.ApiDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ApiServiceDefinition : (Scope, DefinitionParameters) -> ApiDataSource {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ApiDataSource {
        return ApiDataSource()
    }
}
