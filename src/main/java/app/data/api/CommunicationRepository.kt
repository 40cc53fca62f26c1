/*
 * Declares the data layer for courses, sessions, activities, levels, progress and mail as RxJava
 * Subjects of Resource-wrapped values, plus commands. The commands return nothing and take the
 * caller's CompositeDisposable, so whatever work they start can be disposed together with the
 * caller's other subscriptions. Any outcome can only reach the caller through one of the observed
 * subjects.
 */
package app.data.api

import app.common.data.Resource
import app.contest.gallery.data.ProgressUpdate
import app.contest.gallery.data.remote.model.StudentCourse
import app.data.assessment.AssessmentType
import app.data.api.response.LevelResponse
import app.main.model.ActivityItem
import app.main.model.ActivityModel
import app.main.model.ContentItem
import app.main.model.LevelModel
import app.main.model.activity.ActivityStatus
import app.progress.model.ProgressResponse
import app.subscription.model.SubscriptionStatus
import io.reactivex.subjects.Subject
import okhttp3.ResponseBody

interface CommunicationRepository {

    /**
     * Because these are Subjects, holders of the returned value can also emit into the stream, not
     * only subscribe to it.
     */
    fun observeStudentCourses(): Subject<Resource<StudentCourse>>

    fun observeSessions(): Subject<Resource<List<ActivityModel>>>
    fun loadAll(disposable: io.reactivex.disposables.CompositeDisposable)
    fun fetchActivity(id: String, disposable: io.reactivex.disposables.CompositeDisposable)

    fun observeActivities(): Subject<Resource<List<ContentItem>>>
    fun loadItem(id: String, disposable: io.reactivex.disposables.CompositeDisposable)
    /**
     * Takes the same ActivityStatus type that LearningApi and CceApi post as a request body.
     */
    fun submitActivityDetails(status: ActivityStatus, disposable: io.reactivex.disposables.CompositeDisposable)
    fun updateProgress(progress: ProgressUpdate, disposable: io.reactivex.disposables.CompositeDisposable)

    fun observeActivitiesList(): Subject<Resource<List<ActivityItem>>>
    fun removeItem(id: String, disposable: io.reactivex.disposables.CompositeDisposable)

    fun observeToken(): Subject<Resource<String>>
    fun observeMailTypes(): Subject<Resource<List<AssessmentType>>>
    fun observeLevel(): Subject<Resource<ContentItem>>
    /**
     * Two levels of string keys: each outer key maps to inner keys that each hold a list of
     * content items.
     */
    fun observeGrouped(): Subject<Resource<Map<String, Map<String, List<ContentItem>>>>>
    fun observeProfile(): Subject<Resource<ProgressResponse>>
    fun observeStatus(): Subject<Resource<LevelResponse>>
    fun observeResponse(): Subject<Resource<ResponseBody>>
    fun observeUnread(): Subject<Resource<SubscriptionStatus>>
    /**
     * Each mail command identifies the mail by user id and mail id and reports no result directly.
     */
    fun sendMail(userId: String, mailId: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun replyMail(userId: String, mialId: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun forwardMail(userId: String, mailId: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun archiveMail(userId: String, mailId: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun updateMail(userId: String, mailId: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun flagMail(userId: String, mailId: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun saveDraft(userId: String, mailId: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun removeMail(userId: String, mailId: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun observeLevels(): Subject<Resource<List<LevelModel>>>
}
