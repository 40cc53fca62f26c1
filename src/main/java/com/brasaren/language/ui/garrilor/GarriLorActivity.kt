/*
 * Hosts the live class screens in one container, R.id.common_container, and swaps fragments there
 * in response to callbacks from the fragments and dialogs whose listener interfaces it implements.
 * Most navigation callbacks replace the current fragment and add the transaction to the back
 * stack, so Back returns to the previous screen. GarriLorViewModel carries the network work. The
 * activity starts a cancel or sync by assigning cancelRequest or syncRequest, and it turns the
 * Loading, Success and Failure states of three observed LiveData into progress visibility and
 * toasts. Koin modules are loaded in onCreate and unloaded in onDestroy, and the lazily resolved
 * view model depends on them.
 */
package com.brasaren.language.ui.garrilor

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.brasaren.language.R
import com.brasaren.language.ui.garrilor.assessment.AssessmentQActivity
import com.brasaren.language.ui.garrilor.service.LiveClassStatusWorker
import com.google.gson.Gson

import app.common.data.Resource
import app.client.main.base.activity.BaseActivity
import app.client.main.di.repositoryModule
import app.client.main.di.viewModelModule
import app.client.main.ui.appointment.AppointmentType
import app.assignment.detail.AssessmentPreviewFragment
import app.assignment.detail.CreateContentFragment
import app.library.data.Assessment
import app.library.data.ContentType
import app.library.data.LibraryContent
import app.client.main.ui.library.data.LiveClassStatusWorkerInput
import calendar.schedule.CalendarFragment
import app.liveclass.dialog.EditLiveClassFragment
import app.liveclass.dialog.LiveClassBottomDialog
import app.liveclass.dialog.LiveClassReportFragment
import app.liveclass.dialog.ScheduleFragment
import app.liveclass.dialog.StudentLiveClassFragment
import app.client.main.ui.liveclass.SubmitCompletion
import app.garrilor.assessment.GarriLorAssessmentListFragment as LiveClassRoomAssessmentListFragment
import app.client.main.ui.liveclass.content.ContentDetailFragment
import garrilor.content.LiveRoomContentListFragment
import app.garrilor.data.LiveClass
import app.garrilor.data.LiveClassContent
import app.garrilor.data.GarriLorViewModel
import app.garrilor.data.LiveClassStatus
import app.client.main.ui.session.SessionUtils

import app.util.hide as gone
import app.util.isOnline as isNetworkAvailable
import app.util.show
import app.util.showDialog
import kotlinx.android.synthetic.main.common_container_with_app_bar.*
import okhttp3.ResponseBody
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules

import java.util.Calendar

class GarriLorActivity : BaseActivity(), StudentLiveClassFragment.OnViewCalendarListener, ScheduleFragment.OnCallbackListener,
    LiveClassBottomDialog.Callback2, LiveRoomContentListFragment.Callback, LiveClassRoomAssessmentListFragment.OnContentSelectedListener,
    ContentDetailFragment.Callback, AnkoLogger, EditLiveClassFragment.OnCallbackListener, CalendarFragment.OnAddScheduleListener {
    override fun getMenuResourceId(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    companion object {

        /**
         * Gives the nested ResourceObserver a way to toggle progress on the activity instance it
         * holds, since it is not an inner class and has no implicit reference. classListObserver
         * uses it too.
         */
        fun updateProcessing(context: GarriLorActivity, isProcessing: Boolean) {
            context.isProcessing(isProcessing)
        }
    }

    /**
     * commonProgress is the progress view from the synthetic import of
     * common_container_with_app_bar, the layout returned by getLayout.
     */
    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) {
            commonProgress.show()
        } else {
            commonProgress.gone()
        }
    }

    // mode 0 handles the cancel result, mode 1 the sync result
    class ResourceObserver<T>(
        val mode: Int,
        val context: GarriLorActivity
    ) : Observer<Resource<T>> {

        /**
         * Any mode other than 0 takes the sync branch, so mode 1 and, for example, mode 2 behave
         * the same. In both branches Loading passes its isLoading flag straight to progress, while
         * Success and Failure always hide progress. A Failure whose exception has no message falls
         * back to err_something_wrong, and a null value does nothing.
         */
        override fun onChanged(it: Resource<T>?) {
            when (mode) {
                0 -> {
                    when (it) {
                        is Resource.Loading -> updateProcessing(context, it.isLoading)
                        is Resource.Success -> {
                            updateProcessing(context, false)
                            context.toast("Successfully Cancelled")
                            // This swap is committed without addToBackStack, so Back does not undo
                            // it. The class list is shown again as a new instance.
                            context.supportFragmentManager.beginTransaction()
                                .replace(R.id.common_container, StudentLiveClassFragment()).commit()
                        }
                        is Resource.Failure -> {
                            updateProcessing(context, false)
                            val message =
                                it.exception.message ?: context.getString(R.string.err_something_wrong)
                            context.toast(message)
                        }
                        null -> {}
                    }
                }
                else -> {
                    when (it) {
                        is Resource.Loading -> updateProcessing(context, it.isLoading)
                        is Resource.Success -> {
                            updateProcessing(context, false)
                            context.toast("Successfully Syncronized")
                        }
                        is Resource.Failure -> {
                            updateProcessing(context, false)
                            val message =
                                it.exception.message ?: context.getString(R.string.err_something_wrong)
                            context.toast(message)
                        }
                        null -> {}
                    }
                }
            }
        }
    }

    /**
     * Resolved lazily by Koin on first read, which needs the modules loaded in onCreate to be
     * present by then.
     */
    val liveClassViewModel: GarriLorViewModel by viewModel()

    /**
     * Pushed onto the back stack so Back returns to the screen that asked for the calendar.
     */
    override fun onCalendarRequested() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, CalendarFragment())
            .addToBackStack(null)
            .commit()
    }

    /**
     * The type argument comes from the calendar package's AppointmentType, not the imported one,
     * and is not passed on. Every add request opens the meeting schedule screen.
     */
    override fun onAddSchedule(type: com.brasaren.language.ui.calendar.AppointmentType) = onAddMeetingRequested()

    override fun onAddMeetingRequested() {
        val appointmentType = AppointmentType.MEETING
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, ScheduleFragment().apply {
                arguments = Bundle().apply {
                    // The type travels as its enum name under a string key, so the receiving
                    // fragment must read the same key and convert the name back.
                    putString("bundle_key_appointment_type", appointmentType.name)
                }
            })
            .addToBackStack(null)
            .commit()
    }

    /**
     * Uses the same schedule arguments as onAddMeetingRequested and adds the LiveClass as a
     * Parcelable, so the edit screen starts from the existing details.
     */
    override fun editLiveClass(details: LiveClass) {
        val appointmentType = AppointmentType.MEETING
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, EditLiveClassFragment().apply {
                arguments = Bundle().apply {
                    putString("bundle_key_appointment_type", appointmentType.name)
                    putParcelable("bundle_key_liveClassDetails", details)
                }
            })
            .addToBackStack(null)
            .commit()
    }

    override fun onCredentialsRequested() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, SubmitCompletion())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Differs from onContentTypeSelected only in the type string, "Assessment" here and "Content"
     * there, which CreateContentFragment receives through its factory.
     */
    override fun onCreateAssessment(garriLorId: String, type: ContentType) {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.common_container, CreateContentFragment.factory.newInstance(
                    featureType = type,
                    liveRoomId = garriLorId,
                    type = "Assessment"
                )
            )
            .addToBackStack(null)
            .commit()
    }

    override fun onContentSelected(garriLorId: String, content: LiveClassContent) {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.common_container, ContentDetailFragment().apply {
                    // bundleOf throws IllegalArgumentException at runtime for values a Bundle
                    // cannot hold, so content must be Parcelable or Serializable.
                    arguments = bundleOf("content" to content, "live_id" to garriLorId)
                }
            )
            .addToBackStack(null)
            .commit()
    }

    override fun onContentTypeSelected(garriLorId: String, feature: ContentType) {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.common_container, CreateContentFragment.factory.newInstance(
                    featureType = feature,
                    liveRoomId = garriLorId,
                    type = "Content"
                )
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * Every user gets the live URL opened through ACTION_VIEW. Only user type "S1" also queues a
     * background LiveClassStatusWorker job carrying a status record. startActivity throws
     * ActivityNotFoundException if no installed app handles the URL.
     */
    override fun joinClass(liveUrl: String, garriLorId: String) {
        val enumvalue = SessionUtils.getUserType(this)

        if (enumvalue == "S1") {

            val workmanger = WorkManager.getInstance()
            val cal = Calendar.getInstance()
            val jsonObject = LiveClassStatusWorkerInput()
            jsonObject.apply {
                candidateId = SessionUtils.getUserId(this@GarriLorActivity)
                // The current time as epoch milliseconds, written as a decimal string.
                date = cal.timeInMillis.toString()
                // toInt throws NumberFormatException for a non-numeric id. "42" becomes 42, but
                // "abc" ends the method before startActivity, so the class is not opened.
                live_class_id = garriLorId.toInt()
                // candidateId and loginId both hold the same current user id.
                loginId = SessionUtils.getUserId(this@GarriLorActivity)
                status = 0
                statusName = "P"
                category = "0"
                contentTitle = ""
                teacherName = ""
                teacherId = ""
            }

            // The record is sent as one Gson JSON string under "liveclass_status", the key the
            // worker must read. WorkManager limits Data payloads to 10240 bytes.
            var params: Data = Data.Builder()
                .putString("liveclass_status", Gson().toJson(jsonObject)).build()

            var request: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(LiveClassStatusWorker::class.java)
                    .setInputData(params)
                    .build()
            // The request has no constraints, so WorkManager can run it as soon as it is
            // scheduled.
            workmanger.enqueue(request)


        }

        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(liveUrl)))
    }

    override fun openContents(liveRoomId: String, status: LiveClassStatus) {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.common_container, LiveRoomContentListFragment().apply {
                    // openContents and openAssessments pass the same two keys, with the status as
                    // its enum name.
                    arguments = bundleOf(
                        "live_class_id" to liveRoomId,
                        "live_class_status" to status.name
                    )
                }
            )
            .addToBackStack(null)
            .commit()
    }

    override fun openAssessments(liveRoomId: String, status: LiveClassStatus) {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.common_container, LiveClassRoomAssessmentListFragment().apply {
                    arguments = bundleOf(
                        "live_class_id" to liveRoomId,
                        "live_class_status" to status.name
                    )
                }
            )
            .addToBackStack(null)
            .commit()
    }

    override fun onAssessmentSelected(assessment: Assessment) {
        // AssessmentQActivity builds its own intent from the assessment, so no extras are set
        // here.
        startActivity(AssessmentQActivity.getIntent(this, assessment))
    }

    override fun openAssessmentFromContent(
        liveRoomId: String,
        content: LiveClassContent,
        feature: ContentType
    ) {
        // Opens the create-content screen in assessment mode with featureType fixed to QUESTION,
        // preloaded from the selected live class content.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.common_container, CreateContentFragment.factory.newInstance(
                    featureType = ContentType.QUESTION,
                    liveRoomId = liveRoomId,
                    // converts the live class content into a LibraryContent
                    content = LibraryContent(
                        contentId = content.contentId,
                        position = content.position.toInt(),
                        assessmentSettings = content.assessmentSettings,
                        title = content.title,
                        description = content.descreiption,
                        questionCount = content.questionCount,
                        staffId = content.teacherId,
                        type = content.type,
                        workFlow = content.workFlow
                    ),
                    type = "Assessment"
                )
            )
            .addToBackStack(null)
            .commit()
    }

    override fun onSyncRequired() {

    }

    override fun openContentFragment(contentId: String, assessment: Assessment?) {

        // The assessment may be null, and it is passed to the preview factory as given.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.common_container, AssessmentPreviewFragment.newInstance(
                    contentId = contentId,
                    assessment = assessment
                )
            )
            .addToBackStack(null)
            .commit()

    }

    /**
     * The request is a pair of institute id and user id, both as strings. The view model reacts to
     * the assignment, and the outcome arrives through syncObserver. When offline, only a toast is
     * shown and progress is not touched.
     */
    override fun onSyncConfirmed() {
        if (this.isNetworkAvailable()) {
            liveClassViewModel.syncRequest.value = SessionUtils.getInstituteId(this)
                .toString() to SessionUtils.getUserId(this).toString()
        } else {
            toast(R.string.err_no_internet)
        }
    }

    /**
     * Both observers are built during construction with a reference to this activity. They are
     * registered in initScreen with the activity as lifecycle owner, which removes them when it is
     * destroyed.
     */
    private val syncObserver = ResourceObserver<ResponseBody>(
        mode = 1,
        context = this
    )

    private val cancelObserver = ResourceObserver<ResponseBody>(
        mode = 0,
        context = this
    )

    override fun onClassCancelled(meetingId: String) {
        // Progress is shown before the network check, so the offline branch must hide it again.
        // The online branch relies on cancelObserver to hide it on Success or Failure.
        isProcessing(true)

        if (this.isNetworkAvailable()) {
            // The pair is the meeting id and the user id. Assigning it starts the cancel, and a
            // Success then returns the container to the class list.
            liveClassViewModel.cancelRequest.value =
                meetingId to SessionUtils.getUserId(this@GarriLorActivity).toString()
        } else {
            isProcessing(false)
            toast(R.string.err_no_internet)
        }
    }


    override fun reportClass(liveRoomId: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, LiveClassReportFragment().apply {
                // This screen uses the key "liveclass_id", unlike the "live_class_id" key passed
                // to the content and assessment lists.
                arguments = bundleOf(
                    "liveclass_id" to liveRoomId
                )
            })
            .addToBackStack(null)
            .commit()
    }

    /**
     * Shows LiveClassBottomDialog with the room id, URL, status name and the full LiveClass. The
     * activity implements the dialog's Callback2 interface to receive its callbacks.
     */
    override fun onAssessmentSelected(detail: LiveClass) {
        val liveRoomId = detail.liveRoomId
        val liveRoomUrl = detail.liveRoomUrl
        val liveRoomStatus = detail.status
        val bottomDialog = LiveClassBottomDialog()
        bottomDialog.apply {
            arguments = bundleOf(
                "live_room_id" to liveRoomId,
                "live_room_url" to liveRoomUrl,
                "live_room_status" to liveRoomStatus.name,
                "live_room_details" to detail
            )
        }.showDialog(this)
    }

    override fun initScreen(savedInstanceState: Bundle?) {

        setupToolbar()

        // All three LiveData are observed with this activity as lifecycle owner, so updates stop
        // when it is destroyed.
        liveClassViewModel.classes.observe(this, classListObserver)
        liveClassViewModel.cancelResult.observe(this, cancelObserver)
        liveClassViewModel.syncResult.observe(this, syncObserver)

        // After recreation the FragmentManager restores the container's fragment itself, so the
        // initial list is added only on a fresh start, or it would be stacked twice.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, StudentLiveClassFragment())
                .commit()
        }
    }

    /**
     * Success only hides progress, and the list itself is not read here. Failure shows the
     * exception message or the fallback string.
     */
    private val classListObserver = object : Observer<Resource<List<LiveClass>>> {

        override fun onChanged(value: Resource<List<LiveClass>>?) {
            when (value) {

                is Resource.Loading -> updateProcessing(
                    this@GarriLorActivity,
                    value.isLoading
                )

                is Resource.Success -> {

                    updateProcessing(this@GarriLorActivity, false)
                }

                is Resource.Failure -> {
                    updateProcessing(this@GarriLorActivity, false)
                    val message =
                        value.exception.message ?: getString(R.string.err_something_wrong)
                    toast(message)
                }
                null -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Loaded before super.onCreate so the view model and repository definitions exist before
        // anything in creation can read liveClassViewModel.
        loadKoinModules(listOf(viewModelModule, repositoryModule))
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Pairs with loadKoinModules in onCreate, so each creation loads and each destruction
        // unloads the same two modules.
        unloadKoinModules(listOf(viewModelModule, repositoryModule))
        super.onDestroy()
    }

}
