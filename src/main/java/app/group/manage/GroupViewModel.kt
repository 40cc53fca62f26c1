/*
 * Holds the state for the group screen. Three outcomes are bridged from the shared repository's
 * subjects, two are set directly by the click-listener consumers, and service is the client those
 * listeners call.
 */
package app.group.manage

import androidx.lifecycle.MutableLiveData
import app.util.toLiveData
import io.reactivex.disposables.CompositeDisposable
import app.library.data.StudentGroupApi
import core.base.BaseViewModel
import core.rx.DisposableContainer
import core.rx.DisposableContainerImpl
import okhttp3.ResponseBody

class GroupViewModel : BaseViewModel() {

    val repository = GroupRepositoryImpl.getInstance()
    /**
     * Because it is lazy, each bridge subscribes on first access, and any emissions from the
     * subject before then are lost.
     */
    val createGroupOutcome by lazy { repository.createGroupResults().toLiveData(disposableContainer) }
    val getGroupOutcome by lazy { repository.groupsResults().toLiveData(disposableContainer) }
    val groupDetailsOutcome by lazy { repository.groupDetailsResults().toLiveData(disposableContainer) }
    /**
     * A null value here marks a failed request.
     */
    val updateGroupOutcome = MutableLiveData<ResponseBody>()
    val deleteGroupOutcome = MutableLiveData<ResponseBody>()
    val disposables: DisposableContainer = DisposableContainerImpl()
    val observer = CompositeDisposable()
    val service = StudentGroupApi.API.create()
}
