/*
 * Creates a ViewPager2 in code inside the shared container and loads questions from the
 * repository: a student's answers when the student id extra is set, otherwise the assessment's
 * questions. It then sets an adapter whose pages are submitted-answer or question fragments. Staff
 * without a student id get an "Add question" menu, which loads the question types into a dialog
 * and adds a create fragment over the pager. A back-stack listener hides the pager while any such
 * fragment is open. The intent must carry the assessment.
 */
package com.brasaren.language.ui.garrilor.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.garrilor.assessment.AssessmentQuestionFragment
import app.garrilor.assessment.AssessmentRepository
import app.garrilor.assessment.CreateQuestionFragment
import app.garrilor.assessment.SubmittedQuestionFragment
import app.library.data.Assessment
import app.session.SessionUtils
import app.util.toast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * The questions of one assessment, one page each: a student answers them, staff see the answer key
 * and add questions; with a student id, staff mark that student's answers.
 */
class AssessmentQActivity : AppCompatActivity() {

    /**
     * Injected by Koin on first use.
     */
    private val repository: AssessmentRepository by inject()
    /**
     * Set in onCreate before load or any page reads it; a missing extra throws at the !! there.
     */
    private lateinit var assessment: Assessment
    /**
     * Created on first access with this activity as context, which happens in onCreate.
     */
    private val pager by lazy { ViewPager2(this) }
    /**
     * Checked on every call; only the role string "S1" counts as a student.
     */
    private val isStudent get() = SessionUtils.getUserRole(this) == "S1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_container_with_app_bar)
        assessment = intent.getParcelableExtra(EXTRA_ASSESSMENT)!!
        title = assessment.name
        // The pager and the create fragment share this container, which is why the listener below
        // toggles the pager.
        findViewById<FrameLayout>(R.id.common_container).addView(pager)
        supportFragmentManager.addOnBackStackChangedListener {
            // One create screen open gives a count of 1 and hides the pager; popping it gives 0
            // and shows the pager again.
            pager.visibility = if (supportFragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
        }
        load()
    }

    private fun load() {
        // The presence of the student id picks both the repository call and the kind of page.
        val studentId = intent.getStringExtra(EXTRA_STUDENT_ID)
        val progress = findViewById<View>(R.id.commonProgress)
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            val questions = if (studentId != null) repository.getStudentAnswerByAssessmentId(studentId, assessment.id)
            else repository.getQuestionByAssessmentId(assessment.id)
            // On error the progress hides and a toast shows, and the pager is left without an
            // adapter.
            questions.catch {
                progress.visibility = View.GONE
                toast(R.string.err_something_wrong)
            }.collect { result ->
                progress.visibility = View.GONE
                @Suppress("UNCHECKED_CAST")
                val list = if (result is Pair<*, *>) result.first as List<Assessment.Question> else result as List<Assessment.Question>
                // An empty list still gets an adapter, with zero pages.
                if (list.isEmpty()) toast("No questions yet")
                // Each emission installs a new adapter over the previous one.
                pager.adapter = QuestionPages(list, studentId)
            }
        }
    }

    /**
     * An inner class so pages can read the activity's assessment; the adapter is tied to this
     * activity's lifecycle.
     */
    private inner class QuestionPages(val questions: List<Assessment.Question>, val studentId: String?) : FragmentStateAdapter(this) {
        override fun getItemCount() = questions.size

        /**
         * The argument keys differ per fragment ("assessment_Id" and "assessment_id"), and keys
         * are case-sensitive, so each must match what its fragment reads.
         */
        override fun createFragment(position: Int): Fragment =
            if (studentId != null) SubmittedQuestionFragment().apply {
                arguments = bundleOf("question" to questions[position], "assessment_Id" to assessment.id, "student_Id" to studentId)
            } else AssessmentQuestionFragment().apply {
                arguments = bundleOf("assessment_question" to questions[position], "assessment_id" to assessment.id)
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Hidden for students and in the marking view, because both conditions must hold.
        if (!isStudent && intent.getStringExtra(EXTRA_STUDENT_ID) == null) menu.add(0, MENU_ADD_QUESTION, 0, "Add question")
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != MENU_ADD_QUESTION) return super.onOptionsItemSelected(item)
        lifecycleScope.launch {
            // Each emission of types opens a dialog; on error only a toast shows.
            repository.getAssessmentTypes().catch { toast(R.string.err_something_wrong) }.collect { types ->
                MaterialDialog(this@AssessmentQActivity).show {
                    title(text = "Question type")
                    // The names keep the order of types, so the picked index maps back to the same
                    // type.
                    listItems(items = types.map { it.name }) { _, index, _ -> addQuestion(types[index]) }
                }
            }
        }
        return true
    }

    private fun addQuestion(type: app.garrilor.assessment.AssessmentType) {
        // Added rather than replaced, so the pager stays attached beneath it; the back-stack entry
        // is what triggers hiding the pager.
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, CreateQuestionFragment().apply {
                arguments = bundleOf("assessment_type" to type, "assessment" to assessment)
            })
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val EXTRA_ASSESSMENT = "assessment"
        const val EXTRA_STUDENT_ID = "student_id"
        private const val MENU_ADD_QUESTION = 1

        /**
         * Sets only the assessment, so an intent built here opens the question view rather than
         * the marking view.
         */
        fun newIntent(context: Context, assessment: Assessment): Intent =
            Intent(context, AssessmentQActivity::class.java).putExtra(EXTRA_ASSESSMENT, assessment)

        /**
         * Builds the same intent as newIntent.
         */
        fun getIntent(context: Context, assessment: Assessment): Intent = newIntent(context, assessment)
    }
}
