/*
 * Hosts the library screens for students and teachers in one container and swaps fragments in
 * response to callbacks from the fragment listener interfaces it implements. On first creation it
 * shows the content library; most later navigations replace the container and add the change to
 * the back stack, so Back returns to the previous screen. Library content is routed by its type
 * string to an in-app viewer fragment, an external ACTION_VIEW intent, viewOutside, or a separate
 * activity. The Koin library modules are loaded before super.onCreate and unloaded in onDestroy,
 * bracketing the view model whose two LiveData streams only drive the progress indicator and error
 * toasts.
 */
package com.brasaren.language.ui.mylibrary

import android.content.Intent
import app.sharing.viewOutside
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.brasaren.language.R
import com.brasaren.language.ui.garrilor.assessment.AssessmentQActivity
import com.google.android.material.appbar.AppBarLayout
import app.assignment.detail.AssignedContentToFragment as AssignedContentFragment
import app.assignment.detail.AssignedToFragment
import app.assignment.detail.AssignmentDetailFragment
import app.assignment.detail.AssignmentDetailFragment2
import app.assignment.detail.AssessmentHistoryFragment
import app.assignment.detail.ContentAssessmentAdapter
import app.assignment.detail.ContentLibraryFragment
import app.assignment.detail.ContentNavigator
import app.assignment.detail.CreateContentFragment
import app.assignment.detail.LibraryContentFragment
import app.assignment.detail.PdfFragment
import app.assignment.detail.AssessmentPreviewFragment
import app.assignment.detail.StudentReportFragment
import app.assignment.detail2.ContentViewerFragment
import app.garrilor.assessment.SubmissionGradingFragment
import app.library.data.Assessment
import app.library.data.ContentType
import app.library.data.LibraryContent
import app.library.data.StudentLibraryViewModel
import app.core.client.ui.library.data.assignment.students.AssignedStudent
import media.viewer.AudioViewerFragment
import com.brasaren.language.ui.user.User
import app.core.client.base.activity.BaseActivity
import app.core.client.di.libraryDataModule
import app.core.client.di.libraryViewModelModule
import app.common.data.Resource
import kotlinx.android.synthetic.main.common_container_with_app_bar.*
import org.jetbrains.anko.intentFor
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import app.util.hide
import app.util.show

/**
 * Every navigation callback targets R.id.common_container, so only one library screen is shown at
 * a time, and the fragment manager's back stack holds the way back.
 */
class LibraryDashboardActivity : BaseActivity(),
    ContentLibraryFragment.ContentLibraryListener,
    LibraryContentFragment.OnContentSelectedListener,
    AssignmentDetailFragment2.Callback2,
    AssignedToFragment.OnContentSelectedListener,
    AssignmentDetailFragment.Callback,
    ContentNavigator, AssignedContentFragment.OnContentSelectedListener,
    StudentReportFragment.OnContentSelectedListener,
    AssessmentHistoryFragment.AssessmentHistoryListener {

    /**
     * Resolved lazily from Koin on first access. That access happens in setup, and the library
     * modules it needs are loaded at the start of onCreate.
     */
    private val libraryViewModel: StudentLibraryViewModel by viewModel()
    /**
     * Both observers use the activity as lifecycle owner, so updates arrive only while it is
     * started and are dropped when it is destroyed. The initial fragment is added only when
     * savedInstanceState is null, because after recreation the fragment manager restores the
     * current fragment; adding another would put a second ContentLibraryFragment on screen.
     */
    override fun setup(savedInstanceState: Bundle?) {
        initViews()
        // appBar is lateinit, so reading it before this assignment throws.
        appBar = findViewById(R.id.common_app_bar)
        libraryViewModel.contents.observe(this, contentsObserver)
        libraryViewModel.assessments.observe(this, assessmentsObserver)
        if (savedInstanceState == null) {
            val fragment = ContentLibraryFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .commit()
        }
    }

    /**
     * Supplies common_container, common_app_bar and the commonProgress view used by the helpers in
     * the companion object.
     */
    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuId(): Int {
        return 0
    }

    override fun onToolbarAction() {
        // No action needed on this screen.
    }

    /**
     * Property initializers run at construction, so this observer already exists when setup
     * registers it. The list itself is not used here; only the progress indicator and errors
     * react. Loading carries its own flag, so Loading(false) hides the indicator just as Success
     * does.
     */
    private val contentsObserver: Observer<Resource<List<LibraryContent>>> =
        Observer {
            when (it) {
                is Resource.Success -> {
                    setProgressVisible(false)
                }
                is Resource.Failure -> showError(it.error)
                is Resource.Loading -> setProgressVisible(it.isLoading)
            }
        }
    /**
     * Shares the single progress indicator with contentsObserver, so the last emission wins. For
     * example, a contents Success hides the spinner even while assessments are still loading.
     */
    private val assessmentsObserver: Observer<Resource<List<Assessment>>> =
        Observer {
            when (it) {
                is Resource.Success -> {
                    setProgressVisible(false)
                }
                is Resource.Failure -> showError(it.error)
                is Resource.Loading -> setProgressVisible(it.isLoading)
            }
        }

    /**
     * Opens the creation screen in QUESTION mode, with the root name "Assessment". It is added to
     * the back stack so Back returns to the library.
     */
    override fun openQuestions() {
        val fragment = CreateContentFragment.newInstance(type = ContentType.QUESTION,rootName = "Assessment")
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Same creation screen as openQuestions, but for CONTENT with the root name "Content".
     */
    override fun onContentCleared() {
        val fragment = CreateContentFragment.newInstance(type = ContentType.CONTENT,rootName = "Content")
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Dispatches on content.type with case-insensitive matching, so "YouTube" takes the youtube
     * branch. The type must be non-null, because the `!!` on the comparison result throws
     * otherwise. Drive and YouTube links go to whatever app handles ACTION_VIEW. Doc opens in-app,
     * ppt goes through viewOutside, and any other type launches StudentLibContentMediaActivity
     * with the content under the "content" extra.
     */
    override fun openContentMedia(content: LibraryContent) {
        if (content.type?.equals("drive",true)!!){
            val uri = Uri.parse(content.url)
            val libreOfficeIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(libreOfficeIntent)
        } else if (content.type?.equals("youtube",true)!!){
            val uri = Uri.parse(content.url)
            val libreOfficeIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(libreOfficeIntent)
        } else if (content.type?.equals("doc",true)!!){
            // The doc viewer requires a non-null url.
            val fragment = ContentViewerFragment.newInstance(content.type,content.url!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content.type?.equals("ppt",true)!!){
            // A ppt entry with a null url does nothing.
            content.url?.let { viewOutside(it) }
        } else {
            startActivity(
                intentFor<StudentLibContentMediaActivity>("content" to content)
            )
        }
    }

    /**
     * Only the STUDENT role gets the viewer path. Every other role goes to the teacher detail
     * screen.
     */
    override fun onContentSelected(content: LibraryContent, userRole: User.UserRole) =
        if (userRole == User.UserRole.STUDENT) openContentMedia(content) else openTeacherContent(content, userRole)

    /**
     * Passes the content to AssignmentDetailFragment2 under the "teacher_content" key.
     */
    override fun openTeacherContent(content: LibraryContent, role: User.UserRole) {
        val fragment = AssignmentDetailFragment2()
        fragment.arguments = bundleOf(
            "teacher_content" to content
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The ID and the optional assessment travel under the "assignment_id" and "assignment" keys
     * that AssignedToFragment reads.
     */
    override fun onGivenToClick(assessmentId: String,content: Assessment?) {
        val fragment = AssignedToFragment()
        fragment.arguments = bundleOf(
            "assignment_id" to assessmentId,
            "assignment" to content
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * AssignedContentFragment is the import alias of AssignedContentToFragment. Its arguments use
     * the "content_id" and "assessment" keys.
     */
    override fun onGivenTo(contentId: String,assessment: Assessment?) {
        val fragment = AssignedContentFragment()
        fragment.arguments = bundleOf(
            "content_id" to contentId,
            "assessment" to assessment
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * A wider dispatch than openContentMedia, covering image, video, mp4, pdf, drive, audio,
     * youtube, doc, powerpoint and ppt. The first matching branch wins. A null content or null
     * type throws at the first comparison, before any branch runs. Fragment branches add to the
     * back stack, while drive and youtube leave the app through ACTION_VIEW.
     */
    override fun onAssignmentGiven(content: LibraryContent?) {
        if (content?.type?.equals("image",true)!!){
            val fragment = ContentAssessmentAdapter.newInstance(content = content!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content?.type?.equals("video",true)!!){
            val fragment = StudentLibContentVideoPlayerFragment.newInstance(content = content!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content?.type?.equals("mp4",true)!!){
            val fragment = StudentLibContentVideoPlayerFragment.newInstance(content = content!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content?.type?.equals("pdf",true)!!){
            val fragment = PdfFragment.newInstance(content = content!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content?.type?.equals("drive",true)!!){
            val uri = Uri.parse(content.url)
            val libreOfficeIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(libreOfficeIntent)
        } else if (content?.type?.equals("audio",true)!!){
            // Audio playback needs a non-null url.
            val fragment = AudioViewerFragment.newInstance(content.url!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content?.type?.equals("youtube",true)!!){
            val uri = Uri.parse(content.url)
            val libreOfficeIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(libreOfficeIntent)
        } else if (content?.type?.equals("doc",true)!!){
            val fragment = ContentViewerFragment.newInstance(content?.type,content.url!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content?.type?.equals("powerpoint",true)!!){
            val fragment = ContentViewerFragment.newInstance(content?.type,content.url!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content?.type?.equals("ppt",true)!!){
            content.url?.let { viewOutside(it) }
        } else {
            // An unmatched type, such as "xls", shows the toast and then finishes the whole
            // activity, discarding its back stack rather than staying on the current screen.
            val toast = Toast.makeText(this, "File type not supported", Toast.LENGTH_SHORT)
            toast.show()
            finish()
        }
    }

    /**
     * Uses the same "teacher_content" key as openTeacherContent, but with an Assessment value and
     * a different fragment.
     */
    override fun openTeacherAssessment(assessment: Assessment) {
        val fragment = AssignmentDetailFragment()
        fragment.arguments = bundleOf(
            "teacher_content" to assessment
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Launches a separate activity, so this activity's fragment back stack is unchanged.
     */
    override fun startAssessment(assessment: Assessment) {
        startActivity(AssessmentQActivity.newIntent(this, assessment))
    }

    override fun openGradeBook() {
        val fragment = LibraryContentFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Pushes the history list. Its callbacks come back through onOpen, onReport and onEdit.
     */
    override fun openAssessmentHistory() {
        val fragment = AssessmentHistoryFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Requires a non-null assessment, because `!!` throws on null.
     */
    override fun onOpen(assessment: Assessment?) {
        startActivity(AssessmentQActivity.newIntent(this, assessment!!))
    }

    override fun onReport(assessment: Assessment?) {
        val fragment = StudentReportFragment.newInstance(assessment!!)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Rebuilds a LibraryContent from the assessment so that it can reuse the type dispatch. The
     * order must be non-null: it is converted with toInt for the second argument and also passed
     * as the named order. A null name becomes "". The two name parts are joined with no separator,
     * so "Ana" and "Lee" give "AnaLee".
     */
    override fun onEdit(assessment: Assessment?) {
        val content = LibraryContent(
            assessment?.id,
            assessment?.order!!.toInt(),
            assessment.name ?: "",
            assessment.description,
            assessment.url,
            assessment.firstName + assessment.lastName,
            assessment.created,
            order = assessment.order
        )
        // Mirrors onAssignmentGiven, except that video and mp4 share one branch. The type comes
        // from the LibraryContent built above.
        if (content.type?.equals("image",true)!!){
            val fragment = ContentAssessmentAdapter.newInstance(content = content)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content.type?.equals("video",true)!! || content.type?.equals("mp4",true)!!){
            val fragment = StudentLibContentVideoPlayerFragment.newInstance(content = content)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content.type?.equals("pdf",true)!!){
            val fragment = PdfFragment.newInstance(content = content)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content.type?.equals("drive",true)!!){
            val uri = Uri.parse(content.url)
            val libreOfficeIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(libreOfficeIntent)
        } else if (content.type?.equals("audio",true)!!){
            val fragment = AudioViewerFragment.newInstance(content.url!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content.type?.equals("youtube",true)!!){
            val uri = Uri.parse(content.url)
            val libreOfficeIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(libreOfficeIntent)
        } else if (content.type?.equals("doc",true)!!){
            val fragment = ContentViewerFragment.newInstance(content.type,content.url!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content.type?.equals("powerpoint",true)!!){
            val fragment = ContentViewerFragment.newInstance(content.type,content.url!!)
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
        } else if (content.type?.equals("ppt",true)!!){
            content.url?.let { viewOutside(it) }
        } else {
            // As in onAssignmentGiven, an unsupported type closes the activity after the toast.
            val toast = Toast.makeText(this, "File type not supported", Toast.LENGTH_SHORT)
            toast.show()
            finish()
        }
    }

    /**
     * Builds a grading entry from the assigned student. The student's id, image and name are
     * copied, and the first and third fields are left empty.
     */
    override fun onContentSelected(
        mAssignment: Assessment,
        student: AssignedStudent
    ) {
        val submission = Assessment.AssessmentResult(
            "",
            student.id,
            "",
            student.studentImage,
            student.studentName
        )
        val fragment =
            SubmissionGradingFragment.newInstance(mAssignment, submission)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The modules are loaded before super.onCreate so that Koin lookups made during or after
     * creation can resolve them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        loadKoinModules(listOf(libraryViewModelModule, libraryDataModule))
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Unloaded before super.onDestroy. On recreation, the old instance unloads them here and
        // the new instance loads them again in its onCreate.
        unloadKoinModules(listOf(libraryViewModelModule, libraryDataModule))
        super.onDestroy()
    }

    /**
     * Public and assigned in setup from R.id.common_app_bar.
     */
    lateinit var appBar:AppBarLayout

    /**
     * Unlike the other overload, this one carries student.status into the first field of the
     * grading entry.
     */
    override fun onContentSelected(
        student: AssignedStudent,
        mAssignmentId: String,
        studentName: String,
        assessment: Assessment
    ) {
        val submission = Assessment.AssessmentResult(
            student.status,
            student.id,
            "",
            student.studentImage,
            student.studentName
        )
        val fragment = SubmissionGradingFragment.newInstance(assessment, submission)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Grades a result supplied by the caller as-is. The assessment must be non-null.
     */
    override fun onSubmit(assessment: Assessment?, student: Assessment.AssessmentResult) {
        val fragment = SubmissionGradingFragment.newInstance(assessment!!, student)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The assessment may be null here; it is handed straight to
     * AssessmentPreviewFragment.newInstance.
     */
    override fun onReportRequested(contentId: String, assessment: Assessment?) {
        val fragment = AssessmentPreviewFragment.newInstance(contentId, assessment)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        /**
         * Declared as a private extension on the activity, so the class calls it with an implicit
         * receiver. commonProgress comes from the synthetic layout import.
         */
        private fun LibraryDashboardActivity.setProgressVisible(visible: Boolean) {
            if (visible) {
                commonProgress.show()
            } else {
                commonProgress.hide()
            }
        }

        private fun LibraryDashboardActivity.showError(error: Throwable) {
            // Falls back to the generic R.string.err_something_wrong text when the throwable has
            // no localized message.
            val msg = error.localizedMessage ?: getString(R.string.err_something_wrong)
            val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
