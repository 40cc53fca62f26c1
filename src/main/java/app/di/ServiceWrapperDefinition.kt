/*
 * Wraps the Retrofit ServicesApi resolved from the scope in a new ServiceWrapper on each
 * invocation.
 */
package app.di

import app.main.service.ServiceWrapper
import app.main.service.ServicesApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ServiceWrapperDefinition : (Scope, DefinitionParameters) -> ServiceWrapper {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ServiceWrapper {
        return ServiceWrapper(
            scope.get<ServicesApi>()
        )
    }
}
