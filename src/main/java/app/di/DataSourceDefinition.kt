/*
 * Returns a new ServiceDataSource each time it is invoked; scope and parameters are unused.
 */
package app.di

import app.main.service.ServiceDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DataSourceDefinition : (Scope, DefinitionParameters) -> ServiceDataSource {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ServiceDataSource {
        return ServiceDataSource()
    }
}
