/*
 * Returns a new ChatViewModel on each invocation, with no dependencies pulled from the scope and
 * no parameters read.
 */
package app.di

import app.main.chat.ui.ChatViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChatStateDefinition : (Scope, DefinitionParameters) -> ChatViewModel {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ChatViewModel {
        return ChatViewModel()
    }
}
