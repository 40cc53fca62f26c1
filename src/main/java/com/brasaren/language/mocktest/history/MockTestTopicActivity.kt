/*
 * Hosts the feedback screen for one student's mock test and sends that feedback. On creation it
 * gets the MockTestViewModel, observes its feedbackLiveData and adds a MockTestFeedbackFragment
 * built from the intent extras. submitFeedback, part of FeedbackView, builds a FeedbackRequest and
 * hands it to the view model's feedbackRepository. feedbackObserver, registered on
 * feedbackLiveData, shows a toast for each value it receives.
 */
package com.brasaren.language.mocktest.history

import android.os.Bundle
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.language.R
import com.app.language.mocktest.MockTestViewModel
import com.app.language.mocktest.history.MockTestFeedbackFragment
import com.app.language.mocktest.history.view.FeedbackView
import com.app.language.mocktest.history.model.feedback.FeedbackRequest
import com.app.language.mocktest.history.model.feedback.FeedbackResponse
import com.app.language.base.activity.BaseViewModelActivity
import app.common.data.Resource
import o.a.b.b.g.k

class MockTestTopicActivity : BaseViewModelActivity<MockTestViewModel>(),FeedbackView {


    override fun onViewReady(savedInstanceState: Bundle?) {
        // The view model must be assigned before the next line, which reads feedbackLiveData from
        // it.
        viewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
        (getViewModel().feedbackLiveData).observe(this,feedbackObserver)
        val fileId   = intent.getStringExtra("downloadid")
        val studentId = intent.getStringExtra("studentId")
        val filePath = intent.getStringExtra("filePath")
        val feedback = intent.getStringExtra("feedback")
        val name = intent.getStringExtra("name")
        val mockTestFeedbackFragment = MockTestFeedbackFragment().apply {
            // Keys are renamed on the way: downloadid becomes downloadId and name becomes
            // studentName.
            arguments = bundleOf(
                "downloadId" to fileId,
                "studentId" to studentId,
                "filePath" to filePath,
                "feedback" to feedback,
                "studentName" to name
            )
        }
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.common_container, mockTestFeedbackFragment)
            .commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0

    override fun submitFeedback(
        downloadid: String,
        feedback: String,
        additionFeedback: String,
        studentID: String
    ) {
        // Only the two text fields go into the request; downloadid and studentID are passed to
        // submit separately.
        val feedbackrequest = FeedbackRequest()
        feedbackrequest.additionFeedback = additionFeedback
        feedbackrequest.feedback = feedback

        // Submit only when a network connection is available
        if (k.i(this)) {

            getViewModel().feedbackRepository
                .submit(
                    feedbackrequest,
                    studentID, downloadid
                )
        } else Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()

    }
    override fun isProcessing(processing: Boolean) {
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(
            this@MockTestTopicActivity,
            messageId, Toast.LENGTH_SHORT
        ).show()
    }
    /** Only a successful answer shows the success toast; anything else tells that sending failed. */
    private val feedbackObserver = object : Observer<Resource<FeedbackResponse>> {
        override fun onChanged(resource: Resource<FeedbackResponse>?) {
            // A null resource is not a Success either, so it also shows the failure message.
            if (resource !is Resource.Success) return showMessage(R.string.mock_feedback_failed)
            Toast.makeText(
                this@MockTestTopicActivity,
                "Feedback Submitted Successfully", Toast.LENGTH_SHORT
            ).show()
        }
    }

}
