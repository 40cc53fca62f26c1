/*
 * Returns a new ChatDetailsViewModel with no constructor arguments each time it is invoked; the
 * scope and parameters are ignored.
 */
package app.di

import app.main.chat.ui.details.ChatDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChatDetailsViewModelDefinition : (Scope, DefinitionParameters) -> ChatDetailsViewModel {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ChatDetailsViewModel {
        return ChatDetailsViewModel()
    }
}
