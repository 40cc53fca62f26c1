/*
 * Lets a student attach a camera photo or a picked file, fill in name, subject and topic, and
 * upload the result as library content. Each attach button checks its permissions first; when they
 * are granted later, onRequestPermissionsResult repeats the same action. onActivityResult stores
 * the chosen file's path and MIME type in fields, and the chip's close icon clears them.
 * submitContent validates the form, then enqueueUpload hands the content to a WorkManager job.
 * UploadWorkObserver reports job states back through setLoadingState and toasts.
 */
package app.assignment.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import app.assignment.detail.data.ContentDetail.LibraryContent
import app.library.data.StudentLibraryViewModel
import app.attachment.BitmapUtils
import app.attachment.getAttachmentLabel
import app.attachment.getFileIconRes
import app.base.BaseFragment2
import app.session.SessionUtils
import app.util.getFilePath
import app.util.workManagerOf as getWorkManager
import app.util.hide
import app.util.hide as hideView
import app.util.show
import app.util.toast as showToast
import com.brasaren.language.R
import com.brasaren.language.ui.mylibrary.service.StudentUploadWorker
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_create_library_content.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.dispatcher.PermissionUtils
import java.io.File

class CreateLibraryContentFragment : BaseFragment2() {

    private var assessmentId: Int? = null
    private var contentId: Int? = null
    private var mimeType: String? = null
    private var attachmentPath: String? = null
    private var cameraPhotoFile: File? = null

    private val libraryViewModel: StudentLibraryViewModel by viewModel()

    /**
     * Read lazily on first use, which happens on the first upload, so the fragment must be
     * attached by then.
     */
    private val userId: Int by lazy { SessionUtils.getUserId(context!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing or null value, so a null assessmentId given to
        // newInstance comes back as 0, not null.
        arguments?.let {
            contentId = it.getInt("content_id")
            assessmentId = it.getInt("assessmentid")
        } ?: throw RuntimeException("Invalid arguments")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removing the attachment clears all three attachment fields, so submitContent will reject
        // the form until a new file is attached.
        chipLibContentAttachmentInfo.setOnCloseIconClickListener {
            cameraPhotoFile = null
            attachmentPath = null
            mimeType = null
            chipLibContentAttachmentInfo.hide()
            showToast("File removed")
        }
        imgBtnCamera.setOnClickListener {
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *ContentPermissions.camera))
                openCamera()
            else
                requestPermissions(ContentPermissions.camera, 45)
        }
        imgBtnAttachFile.setOnClickListener {
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *ContentPermissions.files)) {
                val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
                getContentIntent.type = "*/*"
                startActivityForResult(getContentIntent, 3003)
            } else {
                requestPermissions(ContentPermissions.files, 46)
            }
        }
        btnCreateContent.text = "Upload"
        btnCreateContent.setOnClickListener { submitContent() }
    }

    private fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app can take the picture; the elvis branch then
        // shows the no-camera toast.
        takePictureIntent.resolveActivity(context!!.packageManager)?.also {
            // The temp file lives in the app's external pictures directory and is kept in
            // cameraPhotoFile so the 1001 result can find it, since the camera writes to the file
            // rather than returning data.
            val photoFile: File = File.createTempFile(
                    "JPEG_", ".jpg", context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)).apply {
                cameraPhotoFile = this
            }
            photoFile.also {
                // The camera app can only write to the file through a FileProvider content URI,
                // and the authority must match the provider the app declares.
                val photoURI = FileProvider.getUriForFile(
                        context!!,
                        "com.brasaren.language.fileprovider",
                        it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, 1001)
            }
        } ?: showToast(R.string.err_no_camera)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // camera permission
            45 -> {
                // The action is repeated only if every permission was granted; a denial does
                // nothing and shows no message.
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openCamera()
                }
            }
            // file chooser permission
            46 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
                    getContentIntent.type = "*/*"
                    startActivityForResult(getContentIntent, 3003)
                }
            }
        }
    }

    /**
     * resultCode is checked only for the camera, so a cancelled chooser still runs its branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // photo taken with the camera
            1001 -> {
                if (resultCode != Activity.RESULT_OK) return
                val fd = cameraPhotoFile!!
                // The compressed image's path, not the raw photo, becomes the attachment that gets
                // uploaded.
                attachmentPath = BitmapUtils.compressImage(fd)
                mimeType = "image/*"
                showAttachmentInfo("image/*")
            }
            // file picked from the chooser
            3003 -> {
                data?.let {
                    it.data?.let { uri ->
                        attachmentPath = getFilePath(context!!, uri)
                        val type = context?.contentResolver?.getType(uri)
                        mimeType = type
                        // The content resolver may report no type; the empty string is then used
                        // for the chip's icon and label, while mimeType stays null.
                        showAttachmentInfo(type ?: "")
                    }
                }
            }
        }
    }

    /**
     * Called by UploadWorkObserver: true locks the form and swaps the upload and attach buttons
     * for the progress message, and false restores them.
     */
    fun setLoadingState(loading: Boolean) {
        txtContentName.isEnabled = !loading
        txtContentSubject.isEnabled = !loading
        txtContentTopic.isEnabled = !loading
        chipLibContentAttachmentInfo.isEnabled = !loading
        if (loading) {
            lblCreatingContentMessage.show()
            btnCreateContent.hideView()
            imgBtnCamera.hideView()
            imgBtnAttachFile.hideView()
        } else {
            lblCreatingContentMessage.hide()
            btnCreateContent.show()
            imgBtnCamera.show()
            imgBtnAttachFile.show()
        }
    }

    override fun getMenu() = 0
    override fun getLayout() = R.layout.fragment_create_library_content

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The attachment menu item is consumed here with no action, so it is not passed on to the
        // base class.
        if (item.itemId == R.id.action_attachment) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showAttachmentInfo(mimeType: String) {
        with(chipLibContentAttachmentInfo) {
            setChipIconResource(mimeType.getFileIconRes())
            text = mimeType.getAttachmentLabel()
            show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setTitle("Upload Answer")
    }

    private fun submitContent() {
        // The checks run in order and stop at the first failure, focusing that field; a missing
        // attachment only shows a toast, since it has no field to focus.
        if (txtContentName.text.isNullOrEmpty()) {
            showToast("Content name cannot be empty")
            txtContentName.requestFocus()
            return
        }
        if (txtContentSubject.text.isNullOrEmpty()) {
            showToast("Content subject cannot be empty")
            txtContentSubject.requestFocus()
            return
        }
        if (txtContentTopic.text.isNullOrEmpty()) {
            showToast("Content topic cannot be empty")
            txtContentTopic.requestFocus()
            return
        }
        if (attachmentPath.isNullOrEmpty()) {
            showToast("No attachment selected")
            return
        }
        // The MIME type is sent in libName and the local file path in libPath.
        val content = LibraryContent(
                userId = userId.toLong(),
                libId = assessmentId, libName = mimeType, libPath = attachmentPath
        )
        enqueueUpload(content)
    }

    private fun enqueueUpload(content: LibraryContent) {
        // WorkManager input data holds only simple values, so the content goes in as a JSON string
        // and the ids as strings, each null when unset.
        val data = workDataOf(
                "content_param" to Gson().toJson(content),
                "content_id" to contentId?.toString(),
                "assessment_id" to assessmentId?.toString()
        )
        val saveAssignment = OneTimeWorkRequestBuilder<StudentUploadWorker>().setInputData(data).build()
        // If the fragment is detached, context is null and nothing is enqueued.
        context?.let { ctx ->
            ctx.getWorkManager().enqueueUniqueWork(
                    "create_content_worker",
                    ExistingWorkPolicy.KEEP,
                    saveAssignment
            )
            // The observer is tied to the view lifecycle, so updates stop once the view is
            // destroyed.
            ctx.getWorkManager().getWorkInfoByIdLiveData(saveAssignment.id)
                    .observe(viewLifecycleOwner, UploadWorkObserver(ctx, this, saveAssignment))
        }
    }

    companion object {
        /**
         * assessmentId may be null here, while contentId is always set.
         */
        fun newInstance(assessmentId: Int?, contentId: Int) =
                CreateLibraryContentFragment().apply {
                    arguments = bundleOf("content_id" to contentId, "assessmentid" to assessmentId)
                }
    }
}
