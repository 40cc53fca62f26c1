/*
 * Koin view model definition that builds CommunicationViewModel from the repository resolved in
 * the calling scope.
 */
package app.di

import app.main.ui.communication.core.CommunicationRepository
import app.main.ui.communication.core.CommunicationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Creates the communication view model from the registered repository
object AssistantPresenterFactory : Function2<Scope, DefinitionParameters, CommunicationViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): CommunicationViewModel {
        // With no qualifier or parameters, this resolves the singleton that ModuleDefinition binds
        // to CommunicationRepository.
        return CommunicationViewModel(scope.get(CommunicationRepository::class, null, null))
    }
}
