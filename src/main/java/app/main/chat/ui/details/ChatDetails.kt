/*
 * ChatDetails is a ViewModel carrying a chat id, message, options and repository as constructor
 * values; ChatDetailsViewModel is an empty ViewModel.
 */
package app.main.chat.ui.details

import androidx.lifecycle.ViewModel
import app.main.chat.data.ChatRepository
import app.main.home.model.ChatConfig

class ChatDetails(
    val id: String,
    val message: String,
    val options: ChatConfig.ChatOptions,
    val repository: ChatRepository
) : ViewModel()

class ChatDetailsViewModel : ViewModel()
