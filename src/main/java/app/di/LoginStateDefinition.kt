/*
 * Creates a new LoginViewModel on each invocation, taking nothing from the scope or parameters.
 */
package app.di

import app.main.home.LoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginStateDefinition : (Scope, DefinitionParameters) -> LoginViewModel {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): LoginViewModel {
        return LoginViewModel()
    }
}
