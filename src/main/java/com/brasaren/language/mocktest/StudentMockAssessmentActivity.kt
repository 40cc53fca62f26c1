/*
 * Runs one mock assessment. It loads the questions for the "downloadId" intent extra through the
 * view model's repository and shows them in SwipeAssessmentFragment. On Submit it builds a
 * SubmitRequest from AssessmentActions.answers, adds file entries for question types outside the
 * listed ones, and sends it under the same downloadId. questionsObserver and submitObserver react
 * to the repository's LiveData results, and a successful submit closes the activity.
 * uploadQuestionFile starts a file upload through UploadUpdateService, and its outcome arrives
 * through the FileUploadListener methods onSuccess and onError, while the local receiver is
 * registered only between onStart and onStop.
 */
package com.brasaren.language.mocktest

import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import app.assessment.ui.QuestionFragment
import com.app.language.common.question.state.AssessmentActions
import com.app.language.common.session.SessionUtils
import upload.receiver.FileUploadReceiver
import com.app.language.mocktest.AssessmentQViewModel
import app.mocktest.intro.AssessmentViewModel
import app.mocktest.intro.SwipeAssessmentFragment
import com.app.language.mocktest.submit.SubmitItem
import com.app.language.mocktest.submit.SubmitRequest
import com.app.language.ui.base.BaseActivity3
import com.app.language.ui.data.model.Question
import app.common.data.Resource
import com.brasaren.language.R
import com.brasaren.language.ui.upload.service.UploadUpdateService
import kotlinx.android.synthetic.main.activity_assessment.*
import o.a.b.b.g.k
import okhttp3.ResponseBody
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class StudentMockAssessmentActivity : BaseActivity3<AssessmentViewModel>(), QuestionFragment.Listener, AssessmentQViewModel.Listener, UploadUpdateService.FileUploadListener {

    /**
     * Built in initContent and used by onStart and onStop; being lateinit, reading either before
     * initContent runs throws.
     */
    lateinit var mFileIntentFilter: IntentFilter
    lateinit var mFileUploadReceiver: FileUploadReceiver
    /**
     * Set by uploadQuestionFile and read by onSuccess, so only the question of the most recently
     * started upload gets the uploaded file name and URL.
     */
    var questionId: String = ""
    /**
     * Assigned only when the question list loads successfully; until then Submit does nothing.
     */
    lateinit var data: List<Question>

    override fun getLayout(): Int {
        return R.layout.activity_assessment
    }

    override val menuId: Int
        get() = 0

    /**
     * Resolved on first read only; the submit handler asks SessionUtils again instead of using
     * this value.
     */
    val mUserId: Int by lazy { SessionUtils.getUserId(this) }

    override fun initContent(bundle: Bundle?) {
        // The view model must be assigned here, before the observers and the repository calls
        // below use it.
        viewModel = ViewModelProviders.of(this).get(AssessmentViewModel::class.java)

        //Assessment Observables
        with(viewModel) {
            // Both observers are bound to this activity's lifecycle, so they get results only
            // while it is at least started.
            questionsResult.observe(this@StudentMockAssessmentActivity, questionsObserver)
            submitResult.observe(this@StudentMockAssessmentActivity, submitObserver)
        }

        //Receivers
        mFileUploadReceiver = FileUploadReceiver(this)
        // The receiver gets only local broadcasts carrying exactly this action.
        mFileIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE")

        //tasks
        if (k.i(this))
            // The same downloadId extra is sent again with the submitted answers.
            viewModel.repository.getQuestions(intent.getStringExtra("downloadId"))
        else
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()

        //Submit button
        assessmentSubmit.setOnClickListener {
            // Until questionsObserver has stored a successful list, the tap is ignored.
            if (!::data.isInitialized) return@setOnClickListener
            val submitRequest = SubmitRequest()
            val list = mutableListOf<SubmitItem>()
            submitRequest.type = "c"

            // Each recorded answer becomes one item. A question id that is not numeric makes
            // parseInt throw, and that aborts the whole submit.
            AssessmentActions.answers.forEach { (question, answer) ->
                val submitItem = SubmitItem()
                submitItem.answer = answer.text
                submitItem.optionId = answer.id.toInt()
                submitItem.questionId = Integer.parseInt(question.id)
                submitItem.fileUrl = ""
                submitItem.answerType = ""
                list.add(submitItem)
            }
            Log.e("size", data.size.toString())
            // For example, a question whose type is not in the list below, such as a recording
            // type, is sent as an "image" item carrying its stored fileUrl and option 0. MCQ or
            // FTB questions are covered only by the answers loop above.
            data.forEach { question ->
                if (question.type != "TF" &&
                        question.type != "TF_SN" &&
                        question.type != "TF_UN" &&
                        question.type != "TF_GR_VOC" &&
                        question.type != "FTB" &&
                        question.type != "CTS" &&
                        question.type != "FTB_SN" &&
                        question.type != "FTB_UN" &&
                        question.type != "GR_VOC_NO_OPTION" &&
                        question.type != "MCQ" &&
                        question.type != "Rearrangement_MCQ" &&
                        question.type != "PMCQ" &&
                        question.type != "RTC_MCQ") {

                    Log.e("file", "<<<>>>>>>")
                    val submitItem = SubmitItem()
                    submitItem.fileUrl = question.fileUrl
                    submitItem.questionId = question.id!!.toInt()
                    submitItem.answer = ""
                    submitItem.answerType = "image"
                    submitItem.optionId = 0
                    submitItem.questionId = question.id!!.toInt()
                    list.add(submitItem)
                }
            }
            // The request carries the answered items first, then the file items, in that order.
            submitRequest.items.addAll(list)

            // When k.i(this) is false, nothing is sent and the built request is dropped.
            if (k.i(this)) {
                with(viewModel) {
                    if (this != null) {
                        repository.submitAnswers(submitRequest, SessionUtils.getUserId(this@StudentMockAssessmentActivity).toString(),
                                intent.getStringExtra("downloadId"))
                    }
                }
            } else
                Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Loading toggles the progress bar. Failure maps the error to a message: a host lookup error
     * gives err_server_host, a connection or timeout error gives msg_no_internet, and anything
     * else gives err_empty_data. Success stores the list and shows the question pager.
     */
    val questionsObserver = Observer<Resource<List<Question>>> { resource ->
        when (resource) {
            is Resource.Loading -> isProcessing(resource.isLoading)
            is Resource.Failure -> Toast.makeText(this,
                    when (resource.error) {
                        is UnknownHostException -> R.string.err_server_host
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        else -> R.string.err_empty_data
                    }, Toast.LENGTH_SHORT).show()
            is Resource.Success -> {
                // Storing the list is what enables the Submit handler.
                data = resource.data
                val fragment = SwipeAssessmentFragment()
                // replace swaps out whatever was in the container, so a second successful load
                // shows a fresh pager rather than adding one on top.
                this.supportFragmentManager.beginTransaction().replace(R.id.assessment_container, fragment).commit()
            }
        }
    }

    /**
     * Loading and Failure results of a submit show nothing, and the activity stays open.
     */
    private val submitObserver = Observer<Resource<ResponseBody>> { resource ->
        if (resource !is Resource.Success) return@Observer
        this.finish()
        Toast.makeText(this, "Successfully submitted", Toast.LENGTH_SHORT).show()
    }


    /**
     * The cast throws unless SwipeAssessmentFragment is in the container. Previous and Next get
     * empty click listeners, so the question cannot change during the upload; a file that is not
     * sent (too big, or offline) ends as an upload error does, which gives them back.
     */
    override fun uploadQuestionFile(contentType: String, contentPath: String, questionId: String) {
        val fragment = supportFragmentManager.findFragmentById(R.id.assessment_container) as SwipeAssessmentFragment
        fragment.requireView().findViewById<LinearLayout>(R.id.assessmentPrevious)!!
                .setOnClickListener { }
        fragment.requireView().findViewById<LinearLayout>(R.id.assessmentNext)!!
                .setOnClickListener { }

        with(assessmentProgressBar) { k.h(this) }
        this.questionId = questionId
        val file = File(contentPath)
        // Integer division drops the remainder. For example, 6,000,000 bytes gives 5859 KB, which
        // is above 5124 and goes to onError. Exactly 5124 KB is still accepted.
        val file_size: Long = file.length() / 1024
        if (file_size <= 5124)
            if (k.i(this))
                // The outcome comes back later through onSuccess or onError, not from this call.
                UploadUpdateService.enqueueUpload(this, contentPath)
            else
                onError(getString(R.string.err_no_internet))
        else
            onError("File size limit has been exceeded")
    }

    /**
     * Stops the progress bar and refreshes the pager, then stores the file name and URL on the
     * matching entry in AssessmentActions.questions. Null entries are skipped by the safe calls.
     */
    override fun onSuccess(fileURL: String, fileName: String, fileSize: String, message: String) {
        with(assessmentProgressBar) { k.b(this@with) }
        val fragment = supportFragmentManager.findFragmentById(R.id.assessment_container) as SwipeAssessmentFragment
        fragment.refreshQuestions()

        AssessmentActions.questions.forEach {
            if (it?.id == questionId) {
                it?.fileName = fileName
                it?.fileUrl = fileURL
            }
        }
        Toast.makeText(this, "Successfully uploaded", Toast.LENGTH_SHORT).show()
    }

    /**
     * Loading is also routed here by questionsObserver.
     */
    override fun isProcessing(isLoading: Boolean) {
        if (isLoading)
            assessmentProgressBar.run { k.h(this@run) }
        else
            assessmentProgressBar.run { k.b(this@run) }
    }

    /**
     * Advances the question pager by one page with a smooth scroll. On the last page, ViewPager
     * keeps the index within its page count.
     */
    override fun moveToNextQuestion() {
        val fragment = supportFragmentManager.findFragmentById(R.id.assessment_container) as SwipeAssessmentFragment
        val thisView = fragment.requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager)!!
        thisView.setCurrentItem(thisView.currentItem + 1, true)
    }

    /**
     * super is never called, so Back closes the test only through the dialog's Yes button.
     */
    override fun onBackPressed() {
        MaterialDialog(this)
                .show {
                    title(text = "Cancel")
                    message(text = "Do you want to go back without submit this test?")
                    positiveButton(text = "Yes") { finish() }
                    negativeButton(text = "No") { it.dismiss() }
                }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so upload broadcasts that arrive while the
        // activity is stopped are not received.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mFileUploadReceiver, mFileIntentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mFileUploadReceiver)
    }

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Besides upload failures, this is called directly by uploadQuestionFile when a file is too
     * large or k.i is false. It ends the same way as onSuccess, except for the message.
     */
    override fun onError(message: String) {
        with(assessmentProgressBar) { k.b(this@with) }
        val fragment = supportFragmentManager.findFragmentById(R.id.assessment_container) as SwipeAssessmentFragment
        fragment.refreshQuestions()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
