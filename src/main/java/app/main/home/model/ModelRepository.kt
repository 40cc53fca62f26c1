/*
 * Empty model-side types: the repository wraps ModelApi as an AssistantRepository, and
 * ModelUseCase is a ViewModel holding the cache and the service connector.
 */
package app.main.home.model

import androidx.lifecycle.ViewModel
import app.main.service.ServiceConnector
import app.main.ui.assistant.data.AssistantRepository

/** Retrofit service built by RetrofitAppDefinition. */
interface ModelApi

class ModelRepository(val api: ModelApi) : AssistantRepository

class ModelCache

class ModelUseCase(val cache: ModelCache, val connector: ServiceConnector) : ViewModel()

class ChatConfig {
    class ChatOptions
}
