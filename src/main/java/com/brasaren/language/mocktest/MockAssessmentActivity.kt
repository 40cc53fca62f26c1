/*
 * Reads the teacher's choices from the intent and asks MockTestViewModel to create the test, then
 * reacts to the created stream. Loading toggles the progress state, a failure shows a message, and
 * success stores the reply and adds MockIntroFragment. The reply kept in paper backs the intro's
 * callbacks, which open the student test by downloadId or the paper preview by contentPath. The
 * create request goes out only while the view model holds no value, so a recreated activity reuses
 * the earlier result instead of making a second test.
 */
package com.brasaren.language.mocktest

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.common.data.Resource
import app.language.main.common.base.BaseActivity3
import app.language.main.common.board.Board
import app.language.main.data.activities.model.ActivityItem.Section.ContentItem
import app.language.main.data.session.SessionUtils
import app.language.main.mocktest.Assignment
import app.language.main.mocktest.CreateMockRequest
import app.language.main.mocktest.CreateMockResponse
import app.language.main.mocktest.MockTestViewModel
import app.mocktest.intro.MockIntroFragment
import com.app.language.ui.data.model.Question
import com.brasaren.language.R
import org.jetbrains.anko.startActivity
import java.io.IOException

/**
 * Makes the mock test MockTestActivity prepared (board, class, contents, recipients, template type)
 * on the server, then shows its intro: summary, download, give to more groups or students.
 */
class MockAssessmentActivity : BaseActivity3<MockTestViewModel>(), MockIntroFragment.Callback {

    /** The made test's questions by id; MockIntroFragment counts them by type. */
    var data: Map<String, Question> = emptyMap()
    /**
     * Null until creation succeeds; both callbacks check it and do nothing before then.
     */
    private var paper: CreateMockResponse? = null

    override fun initialize(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
        // These casts throw if an extra is missing or has another type, so the caller must supply
        // board, contents and recipients.
        val board = intent.getSerializableExtra("selected_board") as Board
        val selectedClass = intent.getStringExtra("selected_class").orEmpty()
        @Suppress("UNCHECKED_CAST")
        val contents = intent.getSerializableExtra("selected_contents") as List<ContentItem>
        val recipients = intent.getSerializableExtra("selected_assign") as Assignment.Recipients
        viewModel.created.observe(this, Observer {
            // An IOException, such as a lost connection, gives err_no_internet; any other error
            // gives err_empty_data.
            when (it) {
                is Resource.Loading -> isProcessing(it.isLoading)
                is Resource.Failure -> showMessage(if (it.error is IOException) R.string.err_no_internet else R.string.err_empty_data)
                is Resource.Success -> show(it.data, board, selectedClass, contents)
            }
        })
        if (viewModel.created.value == null) {
            // selected_mock defaults to 0 when the extra is absent.
            viewModel.create(SessionUtils.getUserId(this).toString(),
                CreateMockRequest(board.id, selectedClass, contents, recipients, intent.getIntExtra("selected_mock", 0)))
        }
    }

    private fun show(made: CreateMockResponse, board: Board, selectedClass: String, contents: List<ContentItem>) {
        paper = made
        // A question sharing an id with an earlier one replaces it in the map.
        data = made.questions.associateBy { it.id }
        // After recreation the restored intro is kept as it is; only paper and data are refreshed.
        if (supportFragmentManager.findFragmentById(R.id.common_container) != null) return
        val fragment = MockIntroFragment().apply {
            arguments = bundleOf(
                "activity_name" to ArrayList(contents.map { it.title }),
                "board_name" to board.name,
                "selected_class" to selectedClass,
                "downloadId" to made.downloadId
            )
        }
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }

    override fun onTakeMockTest() {
        paper?.let { startActivity<StudentMockAssessmentActivity>("downloadId" to it.downloadId) }
    }

    override fun onDownloadMockPdf() {
        paper?.let { startActivity(PreviewActivity.newIntent(this, it.contentPath)) }
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuResId(): Int = 0
}
