/*
 * Holds the LiveData that the board, class and profile screens observe, and starts the requests
 * that fill it. Each request first sets loading true, runs through applySchedulers with the
 * schedulers container, and adds its subscription to disposables. The success or error handler
 * then sets loading false and posts a result, with boardsLiveData and userLiveData getting null on
 * failure. updateUser also turns the error into a string resource and posts it to message.
 */
package app.register.select

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.DisposableContainer
import app.base.DisposableContainerImpl
import app.profile.ProfileData
import app.profile.ProfileRepository
import app.profile.board.BoardService
import app.profile.board.model.BoardList
import app.profile.board.model.classes.ClassList
import app.profile.editor.AwsProfileService
import app.profile.editor.ProfileEditor
import io.reactivex.rxkotlin.addTo
import app.util.applySchedulers
import com.brasaren.myelsalib.R
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ProfileViewModel : BaseViewModel() {
    val schedulers: DisposableContainer = DisposableContainerImpl()
    val repository = ProfileRepository.getInstance()

    init {
        // instance is not kept, only obtained here
        ProfileEditor.getInstance()
    }

    val awsProfileService = AwsProfileService.getInstance()
    val boardService = BoardService.getInstance()
    val boardsLiveData = MutableLiveData<BoardList>()
    val classesLiveData = MutableLiveData<ClassList>()
    val userLiveData = MutableLiveData<ProfileData>()
    val messageLiveData = MutableLiveData<String>()
    /**
     * Set by ProfileSuccessConsumer to whether the profile response reported success, separate
     * from the base loading flag that setLoading writes.
     */
    val loadingLiveData = MutableLiveData<Boolean>()

    fun setLoading(status: Boolean) {
        loading.value = status
    }

    /** The boards a teacher can pick; observers of boardsLiveData get the list, or null on failure. */
    fun getBoards(teacherId: String) {
        setLoading(true)
        boardService.getBoards(teacherId)
            .applySchedulers(schedulers)
            .subscribe(BoardsSuccessConsumer<BoardList>(this), BoardsErrorConsumer<Throwable>(this))
            .addTo(disposables)
    }

    fun updateUser(user: ProfileData, @StringRes dialogFailedMsg: Int) {
        setLoading(true)
        awsProfileService.update(user)
            .applySchedulers(schedulers)
            .subscribe({
                setLoading(false)
                userLiveData.value = user
            }, { e ->
                Timber.e(e)
                setLoading(false)
                // Any throwable not matched below keeps the caller's message; for example a
                // SocketTimeoutException becomes msg_no_internet and an UnknownHostException
                // becomes err_server_host.
                var error = dialogFailedMsg
                when (e) {
                    is ConnectException -> {
                        error = R.string.msg_no_internet
                    }
                    is SocketTimeoutException -> {
                        error = R.string.msg_no_internet
                    }
                    is TimeoutException -> {
                        error = R.string.msg_no_internet
                    }
                    is UnknownHostException -> {
                        error = R.string.err_server_host
                    }
                }
                message.value = error
                // Null tells userLiveData observers the update failed; on success they get the
                // same user object that was sent.
                userLiveData.value = null
            }).addTo(disposables)
    }
}
