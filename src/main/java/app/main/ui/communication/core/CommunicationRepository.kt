/*
 * Declares a ViewModel holding a member-less CommunicationRepository, plus an empty view class.
 */
package app.main.ui.communication.core

import androidx.lifecycle.ViewModel

interface CommunicationRepository

class CommunicationViewModel(val repository: CommunicationRepository) : ViewModel()

class ModuleDetailView
