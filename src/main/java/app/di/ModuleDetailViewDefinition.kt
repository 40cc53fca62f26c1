/*
 * Koin definition that builds a fresh ModuleDetailView on every resolve, ignoring the scope and
 * any parameters passed.
 */
package app.di

import app.main.ui.communication.core.ModuleDetailView
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ModuleDetailViewDefinition : (Scope, DefinitionParameters) -> ModuleDetailView {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = ModuleDetailView()
}
