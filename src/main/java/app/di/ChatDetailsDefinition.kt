/*
 * Builds a ChatDetails from three caller-supplied parameters plus a ChatRepository that is
 * resolved from the Koin scope.
 */
package app.di

import app.main.chat.data.ChatRepository
import app.main.chat.ui.details.ChatDetails
import app.main.home.model.ChatConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Parameters are read by position, so callers must pass id, message and ChatOptions in exactly
 * that order.
 */
val ChatDetailsDefinition: (Scope, DefinitionParameters) -> ChatDetails =
    { scope, params ->
        val id = params.get<String>(0)
        val message = params.get<String>(1)
        val options = params.get<ChatConfig.ChatOptions>(2)
        val repository = scope.get<ChatRepository>()
        ChatDetails(id, message, options, repository)
    }
