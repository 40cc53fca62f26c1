/*
 * An empty ViewModel subclass with no state or methods.
 */
package app.main.chat.ui

import androidx.lifecycle.ViewModel

class ChatViewModel : ViewModel()
