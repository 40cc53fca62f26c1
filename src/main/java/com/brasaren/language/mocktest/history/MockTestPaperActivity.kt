/*
 * Shows one mock test paper and picks the fragment from the intent's type extra. The value others
 * gets a MockTestPassageFragment, and any other value, null included, gets a
 * MockTestQuestionFragment. Both fragments receive the same intent extras copied into their
 * arguments, and the passage fragment also gets the student name. As the passage fragment's
 * Listener, the activity swaps in a ContentViewerFragment when content is opened, keeping the
 * paper on the back stack.
 */
package com.brasaren.language.mocktest.history

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.brasaren.language.R
import app.assignment.detail2.ContentViewerFragment
import com.app.language.mocktest.history.MockTestPassageFragment
import com.app.language.mocktest.history.MockTestQuestionFragment
import com.app.language.base.activity.BaseActivity

class MockTestPaperActivity : BaseActivity(), MockTestPassageFragment.Listener {

    override fun onViewReady(savedInstanceState: Bundle?) {
        // Fragments are restored by the fragment manager after recreation.
        if (savedInstanceState != null) return
        // Switch between Passage or only questions.
        if(intent.getStringExtra("type")=="others") {
            // Intent keys and argument keys differ: questions becomes question, passagedesc
            // becomes passageDesc and studentName becomes name, so the fragment reads the argument
            // names, not the intent names.
            val questions = intent.getParcelableArrayListExtra<Parcelable>("questions")
            val passage = intent.getStringExtra("passage")
            val passageDesc = intent.getStringExtra("passagedesc")
            val isPassage = intent.getStringExtra("isPassage")
            val downloadId = intent.getStringExtra("downloadId")
            val studentId = intent.getStringExtra("studentId")
            val type = intent.getStringExtra("type")
            val name = intent.getStringExtra("studentName")
            val passageFragment = MockTestPassageFragment().apply {
                arguments = bundleOf(
                    "question" to questions,
                    "passage" to passage,
                    "passageDesc" to passageDesc,
                    "isPassage" to isPassage,
                    "downloadId" to downloadId,
                    "studentId" to studentId,
                    "type" to type,
                    "name" to name
                )
            }

            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, passageFragment)
                .commit()
        }else{
            // Same extras as the passage branch except studentName, which the question fragment is
            // not given.
            val questions = intent.getParcelableArrayListExtra<Parcelable>("questions")
            val passage = intent.getStringExtra("passage")
            val passageDesc = intent.getStringExtra("passagedesc")
            val isPassage = intent.getStringExtra("isPassage")
            val downloadId = intent.getStringExtra("downloadId")
            val studentId = intent.getStringExtra("studentId")
            val type = intent.getStringExtra("type")
            val questionFragment = MockTestQuestionFragment().apply {
                arguments = bundleOf(
                    "question" to questions,
                    "passage" to passage,
                    "passageDesc" to passageDesc,
                    "isPassage" to isPassage,
                    "downloadId" to downloadId,
                    "studentId" to studentId,
                    "type" to type)
            }

            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, questionFragment)
                .commit()
        }
    }

    /**
     * replace takes the current paper fragment out of the container, and addToBackStack lets Back
     * undo that and bring the paper back.
     */
    override fun openContent(contentType: String, contentPath: String) {
        val contentFragment = ContentViewerFragment.newInstance(contentType, contentPath)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, contentFragment)
            .addToBackStack(null)
            .commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0
}
