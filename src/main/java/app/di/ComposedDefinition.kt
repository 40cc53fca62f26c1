/*
 * Assembles an AuthRepository from two Retrofit services resolved from the Koin scope.
 */
package app.di

import app.main.chat.data.AuthApi
import app.main.chat.data.AuthRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ComposedDefinition : (Scope, DefinitionParameters) -> AuthRepository {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AuthRepository {
        // Both AuthApi and AuthApi.FlaskApi must already be registered, or resolution fails here.
        return AuthRepository(
            scope.get<AuthApi>(),
            scope.get<AuthApi.FlaskApi>()
        )
    }
}
