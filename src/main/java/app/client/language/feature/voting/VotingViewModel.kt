/*
 * Runs each voting request on the io scheduler and reports it to the UI as Resource values, with
 * one LiveData per request type. Every public call maps the server reply, turning a non-success
 * status into an exception, and hands the Single to into. into posts loading, then success or
 * failure, and keeps the subscription in compositeDisposable.
 */
package app.client.language.feature.voting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.response.ResultEnvelope
import app.api.wrapper.TemplateItem
import app.base.BaseRxViewModel
import app.common.data.Resource
import app.util.deliver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Shared by the voting screens' fragments (scoped to their activity). */
class VotingViewModel : BaseRxViewModel() {
    private val api = VotingApi.getInstance()
    val friends = MutableLiveData<Resource<List<VotingApi.Friend>>>()
    val friendVote = MutableLiveData<Resource<VotingApi.Friend>>()
    val templates = MutableLiveData<Resource<List<TemplateItem>>>()
    val teacherVote = MutableLiveData<Resource<ResultEnvelope>>()

    /**
     * A successful reply with no list gives an empty list rather than null.
     */
    fun loadFriends(userId: String) = api.getFriends(userId).map { it.checked().responseList.orEmpty() }.into(friends)

    /**
     * The Success value is the friend passed in, not data from the reply, which is only checked
     * for its status.
     */
    fun voteFriend(userId: String, friend: VotingApi.Friend) =
        api.voteFriend(VotingApi.FriendVote(userId, friend.id)).map { it.checked(); friend }.into(friendVote)

    fun loadTemplates() = api.getTemplates().map {
        // Missing attributes count as failure, since a null status is not success.
        if (it.attributes?.status != "success") throw IllegalStateException(it.attributes?.statusDesc)
        it.responseList.orEmpty()
    }.into(templates)

    fun voteTeacher(vote: VotingApi.TeacherVote) = api.voteTeacher(vote).map {
        // The failure text uses attributes.message when present and falls back to statusDesc.
        if (it.attributes?.status != "success") throw IllegalStateException(it.attributes?.message ?: it.attributes?.statusDesc)
        it
    }.into(teacherVote)

    /**
     * Throwing inside map sends a rejected reply to the subscriber's error branch, so it reaches
     * the LiveData as Failure.
     */
    private fun <T> com.brasaren.language.ui.intro.Answer<T>.checked() = apply {
        if (attributes.status != "success") throw IllegalStateException(attributes.statusDesc)
    }

    private fun <T> Single<T>.into(data: MutableLiveData<Resource<T>>): LiveData<Resource<T>> {
        // Loading(true) is posted before subscribing, and each outcome first posts Loading(false),
        // so observers always see the spinner turned off before the result.
        data.deliver(Resource.Loading(true))
        compositeDisposable.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data.deliver(Resource.Loading(false)); data.deliver(Resource.Success(it)) },
                { data.deliver(Resource.Loading(false)); data.deliver(Resource.Failure(it)) }))
        return data
    }
}
