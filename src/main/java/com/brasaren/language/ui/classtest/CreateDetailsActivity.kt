/*
 * Drives a class test flow in one container. The assignment detail fragment starts it, submit
 * details open a submission fragment, UploadUpdateService uploads the chosen file, and the
 * resulting URL is sent with marks and remarks to ClassTestViewModel. Each step stores what it
 * gathers in the activity's fields, so onSubmitDetails must run before onFileSelected, and both
 * before onSuccess. A local broadcast receiver, registered only while the activity is started,
 * carries upload events back. When the view model posts the upload result, the fields are reset
 * and the activity goes back.
 */
package com.brasaren.language.ui.classtest

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import client.android.app.base.activity.BaseActivity3
import app.classtest.assignment.AssignmentDetailFragment
import app.classtest.assignment.ClassTestResultFragment
import app.classtest.assignment.ClassTestSubmitFragment
import app.exam.model.AnswerSheet
import client.android.app.feature.classtest.model.upload.UploadStatus
import client.android.app.feature.classtest.viewmodel.ClassTestViewModel
import client.android.app.feature.session.SessionUtils
import upload.receiver.FileUploadReceiver
import com.brasaren.language.R
import com.brasaren.language.ui.upload.service.UploadUpdateService
import okhttp3.ResponseBody
import app.util.hide as gone
import app.util.isOnline as isNetworkAvailable
import app.util.show as visible

class CreateDetailsActivity : BaseActivity3<ClassTestViewModel>(), AssignmentDetailFragment.Callback2
        , ClassTestResultFragment.ResultActionListener, ClassTestSubmitFragment.Listener ,UploadUpdateService.FileUploadListener{

    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    lateinit var fileUploadReceiver: FileUploadReceiver
    lateinit var fileIntentFilter: IntentFilter

    // These values are carried between the steps of one submission: testId and attemptCount come
    // from onSubmitDetails, marks and remarks from onFileSelected. uploadResultObserver puts them
    // back to their starting values.
    var marks = 0
    var remarks = ""
    var attemptCount = 0
    var testId = ""

    override fun onFileSelected(contentType: String, contentPath: String, remarks: String, marks: String) {
        // toInt throws NumberFormatException if marks is not a whole number, and this happens
        // before any upload starts.
        this.marks = marks.toInt()
        this.remarks = remarks



        if(isNetworkAvailable()) {
            // The progress view stays up until onError, the upload result or a view model message
            // hides it.
            isProcessing(true)
            UploadUpdateService.enqueueUpload(this, contentPath)
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSubmitTest(testId:String,userId:Int) {
        if(isNetworkAvailable()) {
            viewModel.checkTestSubmissionStatus(userId.toString(),testId)
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }
    }

    // upload imaage
    override fun onSuccess(fileURL: String, fileName: String, fileSize: String,message:String) {
        // Builds the answer sheet from the uploaded file's URL and the stored fields. testId must
        // hold a numeric string set by onSubmitDetails, or toInt throws. studentId is filled from
        // attemptCount.
        val insertAnswerSheet = AnswerSheet().apply { this.marks = this@CreateDetailsActivity.marks
        this.answerSheetFilePath = fileURL
            this.fileType = "image"
            this.parameterId = 0
            this.remarks = this@CreateDetailsActivity.remarks
            this.studentId = attemptCount
            this.teacherId = SessionUtils.getUserId(this@CreateDetailsActivity)
            this.testId = this@CreateDetailsActivity.testId.toInt()
        }

        if(isNetworkAvailable()) {
            viewModel.uploadAssignment(insertAnswerSheet)
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(message: String) {
        isProcessing(false)

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    val uploadStatusObserver = object : Observer<UploadStatus> {
        override fun onChanged(t: UploadStatus?) {
            // Only a status of "success" produces a toast. With that status, a null message throws
            // NullPointerException through the elvis.
            if (t?.fileInfo?.status == "success") {
                Toast.makeText(this@CreateDetailsActivity, t.message
                        ?: throw NullPointerException(), Toast.LENGTH_SHORT).show()
            }

        }
    }

    val uploadResultObserver = object : Observer<ResponseBody> {
        override fun onChanged(t: ResponseBody?) {
            isProcessing(false)

            // Clearing the fields keeps one submission's values out of the next. The activity then
            // goes back through onBackPressed, which also restores the toolbar.
            marks =0
            remarks = ""
            attemptCount =0
            testId=""

            Toast.makeText(this@CreateDetailsActivity, "Successfully Uploaded", Toast.LENGTH_SHORT).show()
            onBackPressed()
        }
    }


    override fun isProcessing(isLoading: Boolean) {
        if (isLoading) {
            findViewById<View>(R.id.commonProgress).visible()
        } else {
            findViewById<View>(R.id.commonProgress).gone()
        }
    }

    override fun showMessage(res: Int) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // setupToolbar runs after every back press, so the toolbar hidden by onSubmitDetails comes
        // back once the back stack is popped.
        setupToolbar()
    }

    override fun onSubmitDetails(marks: String, remarks: String, attemptCount: Int,testId:String) {
        this.testId=testId
        this.attemptCount=attemptCount
        // The toolbar is hidden while the submission fragment shows. It returns through
        // onBackPressed or onSubmissionSelected.
        hideToolbar()
        val fragment = ClassTestSubmitFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onSubmissionSelected(testId: String, submissiondt: String) {
        setupToolbar()
        val fragment = ClassTestResultFragment().apply {
            arguments = bundleOf("testId" to testId, "submissiondt" to submissiondt)
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }


    override fun setupContent(savedInstanceState: Bundle?) {
        // The receiver is built with this activity and listens for the BROADCAST_UPDATE_FILE
        // action. onStart registers it and onStop unregisters it.
        fileUploadReceiver = FileUploadReceiver(this)
        fileIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE")

        viewModel = ViewModelProviders.of(this).get(ClassTestViewModel::class.java)

        // Removing first detaches any earlier registration of the same observer object before it
        // is bound to this activity's lifecycle.
        viewModel.uploadStatus.removeObserver(uploadStatusObserver)
        viewModel.uploadStatus.observe(this, uploadStatusObserver)

        viewModel.uploadResult.removeObserver(uploadResultObserver)
        viewModel.uploadResult.observe(this,uploadResultObserver)
        // A failed request ends the spinner and says so; the marks and remarks stay to submit again.
        viewModel.message.observe(this) { isProcessing(false); showMessage(it) }

        val name = intent.getStringExtra("name")
        val date = intent.getStringExtra("date")
        val filepath = intent.getStringExtra("filepath")
        val filename = intent.getStringExtra("filename")
        val recv_testId = intent.getStringExtra("testId")
        val submissiondt =  intent.getStringExtra("submissiondt")


        // The fragment is built on every call but added only on first creation. After a restore,
        // the fragment manager brings back its own copy with the arguments it saved.
        val fragment = AssignmentDetailFragment().apply {
            arguments = bundleOf(
                    "name" to name,
                    "date" to date,
                    "filepath" to filepath,
                    "filename" to filename,
                    "testId" to recv_testId,
                    "submissionDate" to submissiondt
            )
        }
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }

    }

    override fun onStart() {
        super.onStart()
        // Broadcasts sent while the activity is stopped reach no receiver here, because
        // registration lasts only from onStart to onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(fileUploadReceiver, fileIntentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fileUploadReceiver)
    }
}
