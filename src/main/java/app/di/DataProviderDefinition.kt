/*
 * Returns a new ServiceProvider on every invocation, without dependencies from the scope or
 * parameters.
 */
package app.di

import app.main.service.ServiceProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DataProviderDefinition : (Scope, DefinitionParameters) -> ServiceProvider {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ServiceProvider {
        return ServiceProvider()
    }
}
