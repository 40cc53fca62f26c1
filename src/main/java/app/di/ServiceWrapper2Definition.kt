/*
 * Wraps the ServiceConnector resolved from the scope in a new ServiceWrapper2, so ServiceConnector
 * must be registered.
 */
package app.di

import app.main.service.ServiceConnector
import app.main.service.ServiceWrapper2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ServiceWrapper2Definition : (Scope, DefinitionParameters) -> ServiceWrapper2 {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ServiceWrapper2 {
        return ServiceWrapper2(
            scope.get<ServiceConnector>()
        )
    }
}
