/*
 * Holds observable state for attachments: the attachment list, a pending value, and the shared
 * assignment repository instance taken when the model is built.
 */
package app.assignment.attachment

import androidx.lifecycle.MutableLiveData
import app.assignment.AssignmentRepository
import app.assignment.AttachmentList
import common.base.BaseViewModel

class AttachmentViewModel : BaseViewModel() {
    private val repository = AssignmentRepository.getInstance()

    val attachments: MutableLiveData<AttachmentList> = MutableLiveData()
    val pending = MutableLiveData<Any>()
}
