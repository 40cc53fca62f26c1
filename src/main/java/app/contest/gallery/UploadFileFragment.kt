/*
 * Lets a user supply one piece of contest material, chosen by the action argument: a text story,
 * images from the camera or gallery, or an audio clip that is picked or recorded, and then uploads
 * it. Picked and shot images are kept in the shared ImageSelection lists and shown in one of two
 * grids. When more than one image is chosen, they are merged into a single JPEG, and that JPEG is
 * what gets uploaded. Each save button hands a local file path to
 * UploadUpdateService.enqueueUpload, and the outcome reaches the FileUploadListener methods
 * through a FileUploadReceiver that is registered only between onStart and onStop. onSuccess then
 * registers the uploaded URL through the view model's service: sendFile for new material, or
 * updateFile when a filePath argument names an existing file. A shared observer then finishes the
 * activity. imagePath, audioPath and textPath hold what would be sent, and a value containing
 * "http" marks material already on the server, which the save buttons do not send again.
 */
package app.contest.gallery

import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import upload.receiver.FileUploadReceiver
import app.base.BaseFragment3
import app.common.AppSchedulerProvider
import app.contest.gallery.viewmodel.SendErrorConsumer
import app.contest.gallery.viewmodel.SendSuccessConsumer
import app.contest.gallery.viewmodel.UpdateErrorConsumer
import app.contest.gallery.viewmodel.UpdateSuccessConsumer
import app.contest.gallery.viewmodel.UploadFileViewModel
import app.contest.gallery.viewmodel.request.AssessmentRequest
import app.extensions.ImageLoader
import io.reactivex.rxkotlin.addTo
import app.util.applySchedulers
import app.util.hide
import app.util.isOnline as isNetworkAvailable
import app.util.inflate
import app.util.show
import app.util.toast
import app.util.toast as toastRes
import app.attachment.BitmapUtils
import app.attachment.FilePathUtils
import app.utils.UserPreferences
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brasaren.language.R
import com.brasaren.language.ui.upload.service.UploadUpdateService
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_youngruskinbond.*
import kotlinx.android.synthetic.main.image_row.view.*
import network.ContentHost
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

/**
 * Implements MediaPlayer.OnCompletionListener so the play button comes back when a clip ends.
 * Implements UploadUpdateService.FileUploadListener so the upload outcome arrives in onError or
 * onSuccess, through the FileUploadReceiver built in onViewCreated with this fragment as its
 * listener.
 */
class UploadFileFragment : BaseFragment3<UploadFileViewModel>(), MediaPlayer.OnCompletionListener,
    UploadUpdateService.FileUploadListener {

    /**
     * selectedIndex is a static field shared by both adapters and by every instance of the
     * fragment, and -1 marks no row. Each adapter paints the row at this position red and every
     * other row white. A tap on a row's cancel icon stores that row's position here before the
     * removal callback runs.
     */
    companion object {
        @JvmField
        var selectedIndex = -1
    }

    override fun getMenu() = 0
    override fun getLayout() = R.layout.fragment_youngruskinbond
    /**
     * Holds the story file written by saveWriteFile. onSuccess deletes it once an upload reports
     * success.
     */
    private var storyFile: File? = null
    /**
     * Count of pieces from splitting the text on single spaces, set by the text watcher. The label
     * shows one less than this, and saveWriteFile refuses to save above 200.
     */
    private var wordCount: Int = 0


    /**
     * Shared by the send and update LiveData. A non-empty filePath means an existing file was
     * edited, so the message reads Updated; otherwise it reads Saved. In both cases the hosting
     * activity is finished afterwards.
     */
    private val updateObserver = Observer<ContentHost> {
        if (filePath != "")
            toast("Successfully Updated")
        else
            toast("Successfully Saved")

        activity?.finish()
    }

    /**
     * Read from the arguments in onViewCreated and dereferenced with !!, so the "action" argument
     * must be supplied. Its substring picks the mode: "Write", "Image", or audio for anything
     * else.
     */
    private var action: String? = ""
    /**
     * Read from the arguments. When it is not empty, an existing file is being edited: the save
     * buttons read Update, its content is preloaded, and onSuccess calls updateFile instead of
     * sendFile.
     */
    private var filePath: String? = ""
    /**
     * Holds the text-watcher subscription made in onViewCreated and is cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()
    private val schedulerProvider = AppSchedulerProvider()
    /**
     * Temp file created by openCamera and passed to the camera app as EXTRA_OUTPUT. Its path is
     * read back when request 1001 returns.
     */
    private var cameraFile: File? = null
    /**
     * Path of the latest single image. uploadSelectedImage requires it to be non-empty in every
     * branch, even when the merged file is what gets sent.
     */
    private var imagePath: String? = ""
    private var audioPath: String? = ""
    private var textPath: String? = ""
    /**
     * lateinit, and set in onViewCreated, which runs before onStart registers it.
     */
    private lateinit var mFileUploadReceiver: FileUploadReceiver
    /**
     * Latest merged bitmap. It is also what a tap on merge_image puts back into the main preview
     * in the gallery branches.
     */
    private var mergeBitmap: Bitmap? = null
    private lateinit var mFileIntentFilter: IntentFilter
    /**
     * Set in onSuccess from the uploaded file's extension and copied into the request.
     */
    private var fileType: String = ""
    /**
     * Path of the merged JPEG in the app's external pictures directory. It stays null until a
     * merge is written, and it is set to null when the write fails.
     */
    private var mergedImagePath: String? = null
    /**
     * lateinit. recordingAudio checks isInitialized before releasing a previous recorder.
     */
    private lateinit var recorder: MediaRecorder
    private var player: MediaPlayer? = null

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        // The view model is created here, before onActivityCreated attaches observers to its
        // LiveData.
        mViewModel = ViewModelProviders.of(this).get(UploadFileViewModel::class.java)
    }

    /**
     * Dispatches on the request code set by the launchers below: 1001 for the camera, 2002 for the
     * gallery picker and 3003 for audio. Each branch acts only on RESULT_OK, so a cancelled pick
     * leaves the state unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The shot grid and the gallery grid are never shown together. A camera result
                // switches to the shot grid.
                recycler_image.visibility = View.VISIBLE
                recycler_Galleryimage.visibility = View.GONE
                // The camera app wrote the picture into cameraFile because openCamera passed its
                // FileProvider URI as EXTRA_OUTPUT.
                imagePath = cameraFile?.path
                if (imagePath != null) {
                    ImageSelection.paths.add(imagePath!!)
                    if (ImageSelection.paths.isNotEmpty()) {
                        // Adding a shot clears the gallery URIs, so a selection holds only one
                        // kind of image. The 4-image check and uploadSelectedImage work on
                        // whichever list is filled.
                        ImageSelection.uris.clear()
                        getAdapter().setImages(ImageSelection.paths)
                        getAdapter().notifyDataSetChanged()
                    }
                }
                // Two or more shots are merged and the merge is previewed; a single shot is loaded
                // directly.
                if (ImageSelection.paths.size > 1) {
                    try {
                        mergeBitmap = ImageSelection.mergePathImages(context!!)
                        // The merge is halved on both sides before saving, and scaleDown keeps the
                        // ratio. For example, a 2000x1000 merge gives bounds 1000x500; both ratios
                        // are 2.0, so height = 1000 / 2.0 = 500, and the saved image is 1000x500.
                        val scaledBitmap = mergeBitmap!!.scaleDown(mergeBitmap!!.width / 2, mergeBitmap!!.height / 2)
                        val imgName = "YRBMergeImage.jpg"
                        val photoDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        // Every merge overwrites the same file name, so only the latest merge
                        // exists on disk.
                        val photoFile = File(photoDir, imgName)

                        // If getExternalFilesDir returns null, the !! throws, and the outer catch
                        // swallows it, so the preview stays as it was.
                        if (!photoDir!!.exists())
                            photoDir.mkdir()
                        var out: FileOutputStream? = null
                        // The try expression yields the file path when compression succeeds and
                        // null when it fails. The finally closes the stream in both cases.
                        mergedImagePath = try {
                            out = FileOutputStream(photoFile)
                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                            photoFile.path
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        } finally {
                            out?.close()
                        }
                        Log.e("GetMergeFilePath", "" + mergedImagePath)
                        // Decodes the file just written, so the preview shows what will be
                        // uploaded. A null path throws here, and the outer catch swallows it.
                        val myBitmap = BitmapUtils.decodeFile(mergedImagePath!!)
                        merge_image.setImageBitmap(myBitmap)
                        imv_photo.setImageBitmap(myBitmap)
                        merge_image.visibility = View.VISIBLE
                        // A tap on the merged thumbnail puts the merge back into the main preview
                        // after another image was shown there.
                        merge_image.setOnClickListener {
                            imv_photo.setImageBitmap(myBitmap)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Both Glide caches are skipped, so the image is always read from the file
                    // itself.
                    ImageLoader.with(this).load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imv_photo)
                    merge_image.visibility = View.GONE
                }
            }
        } else if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                // A gallery result switches to the gallery grid and hides the shot grid.
                recycler_image.visibility = View.GONE
                recycler_Galleryimage.visibility = View.VISIBLE
                // data.data is set when one picture was chosen. Because apply returns its non-null
                // receiver, the ?: run branch runs only when data.data is null, which is the case
                // for multi-selection through clipData.
                data?.data?.apply {

                    ImageSelection.uris.add(this)
                    val docId = if (DocumentsContract.isDocumentUri(context!!, this))
                        DocumentsContract.getDocumentId(this) else lastPathSegment ?: ""
                    // A media document id has the form "type:id", for example "image:42", and the
                    // part after the colon is the MediaStore row id. An id without a colon is used
                    // whole.
                    val id = docId.substringAfter(":")
                    // Looks up the file path in the DATA column of the MediaStore image row whose
                    // _ID equals the id, binding the id through the "?" placeholder.
                    val columns = arrayOf(MediaStore.Images.Media.DATA)
                    val selection = MediaStore.Images.Media._ID + "=?"
                    val cursor = context!!.contentResolver
                        .query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            columns,
                            selection,
                            arrayOf(id),
                            null
                        )
                    // Stays empty when the cursor is null or has no row, so imagePath becomes ""
                    // in that case.
                    var filePath: String? = ""
                    cursor?.apply {
                        val columnIndex = this.getColumnIndex(columns[0])
                        if (this.moveToFirst()) {
                            filePath = this.getString(columnIndex)
                        }
                        this.close()
                    }
                    // Each pick overwrites imagePath, so it names only the latest picture. With
                    // several pictures, uploadSelectedImage sends the merged file instead.
                    imagePath = filePath

                    Log.e("ActualPath", "" + imagePath)
                    // Merges once two or more URIs are held. Unlike the camera path, this merge is
                    // saved without scaleDown.
                    if (ImageSelection.uris.size > 1) {
                        mergeBitmap = ImageSelection.mergeUriImages(context!!)
                        imv_photo.setImageBitmap(mergeBitmap)
                        val imgName = "YRBMergeImage.jpg"
                        val photoDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        val photoFile = File(photoDir, imgName)
                        if (!photoDir!!.exists()) photoDir.mkdir()
                        val bitmap = mergeBitmap!!
                        var out: FileOutputStream? = null
                        mergedImagePath = try {
                            out = FileOutputStream(photoFile)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                            photoFile.path
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        } finally {
                            out?.close()
                        }
                        merge_image.setImageBitmap(mergeBitmap)
                        merge_image.visibility = View.VISIBLE
                        merge_image.setOnClickListener {
                            imv_photo.setImageBitmap(mergeBitmap)
                        }
                    } else {
                        // A single picture is previewed by giving Glide the URI itself rather than
                        // the resolved path.
                        Glide.with(context!!)
                            .load(this)
                            .placeholder(R.drawable.img_placeholder)
                            .error(R.drawable.img_broken_placeholder)
                            .centerCrop()
                            .into(imv_photo)
                        merge_image.visibility = View.GONE
                    }
                    // Clears the shot paths so only URIs remain, then copies them into the gallery
                    // grid.
                    if (ImageSelection.uris.isNotEmpty()) {
                        ImageSelection.paths.clear()
                        getGalleryAdapter().setImages(ImageSelection.uris)
                        getGalleryAdapter().notifyDataSetChanged()
                    }
                    Toast.makeText(context!!, "If you need to add more images the press Long click on images to select...", Toast.LENGTH_LONG)
                        .show()

                }  ?: kotlin.run {
                    // Multi-selection path. Each clip item is checked against the limit of four
                    // before it is added.
                    data?.clipData?.apply {
                        for (i in 0 until itemCount) {
                            val item = getItemAt(i) // Item i
                            val url = item.uri
                            // When the pick itself holds more than four items, nothing is added
                            // and each item shows the toast. For example, 5 items give 5 toasts
                            // and no additions.
                            if (itemCount > 4) {
                                toast("You could add maximum 4 images")
                            } else if (ImageSelection.uris.size > 3) {
                                toast("You could add maximum 4 images")
                            } else {
                                ImageSelection.uris.add(url)
                                val docId = if (DocumentsContract.isDocumentUri(context!!, url))
                                    DocumentsContract.getDocumentId(url) else url.lastPathSegment ?: ""
                                val id = docId.substringAfter(":")
                                val columns = arrayOf(MediaStore.Images.Media.DATA)
                                val selection = MediaStore.Images.Media._ID + "=?"
                                val cursor = context!!.contentResolver
                                    .query(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        columns,
                                        selection,
                                        arrayOf(id),
                                        null
                                    )
                                var filePath: String? = ""
                                cursor?.apply {
                                    val columnIndex = this.getColumnIndex(columns[0])
                                    if (this.moveToFirst()) {
                                        filePath = this.getString(columnIndex)
                                    }
                                    this.close()
                                }
                                imagePath = filePath
                                // The merge is redone and rewritten after every added item, so
                                // after the loop the file holds the merge of all held URIs.
                                if (ImageSelection.uris.size > 1) {
                                    mergeBitmap = ImageSelection.mergeUriImages(context!!)
                                    val imgName = "YRBMergeImage.jpg"
                                    val photoDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                    val photoFile = File(photoDir, imgName)
                                    if (!photoDir!!.exists()) photoDir.mkdir()
                                    val bitmap = mergeBitmap!!
                                    var out: FileOutputStream? = null
                                    mergedImagePath = try {
                                        out = FileOutputStream(photoFile)
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                                        photoFile.path
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    } finally {
                                        out?.close()
                                    }
                                    Log.e("GetMergeFilePath", "" + mergedImagePath)

                                    imv_photo.setImageBitmap(mergeBitmap)
                                    merge_image.setImageBitmap(mergeBitmap)
                                    merge_image.visibility = View.VISIBLE
                                    merge_image.setOnClickListener {
                                        imv_photo.setImageBitmap(mergeBitmap)
                                    }
                                } else {
                                    merge_image.visibility = View.GONE
                                }
                            }

                        }
                    }
                    // Refreshes the gallery grid once after the loop with the full URI list, and
                    // drops any shot paths.
                    if (ImageSelection.uris.isNotEmpty()) {
                        ImageSelection.paths.clear()
                        getGalleryAdapter().setImages(ImageSelection.uris)
                        getGalleryAdapter().notifyDataSetChanged()
                    }
                }
            }
        } else if (requestCode == 3003 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                rl_playAudio.show()
                val context = this.context!!
                // By default the query runs on the picked URI with no filter. The provider
                // branches below narrow contentUri, selection and selectionArgs.
                var selection: String? = null
                var selectionArgs: Array<String>? = null
                var contentUri: Uri = uri
                // Resolves a file path for document, download and media URIs
                audioPath = run resolve@{
                    if (DocumentsContract.isDocumentUri(context.applicationContext, uri)) {
                        // An external-storage document id has a volume and a path separated by a
                        // colon. For example, "primary:Music/song.mp3" becomes the storage root
                        // followed by "/Music/song.mp3", and the volume part is ignored.
                        if ("com.android.externalstorage.documents" == uri.authority) {
                            val docId =
                                DocumentsContract.getDocumentId(uri)
                            val split =
                                docId.split(":")
                            return@resolve Environment.getExternalStorageDirectory()
                                .toString() + "/" + split[1]
                        } else if ("com.android.providers.downloads.documents" == uri.authority) {
                            val id = DocumentsContract.getDocumentId(uri)
                            id.toLongOrNull()?.let {
                                contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"),
                                    it
                                )
                            }
                        } else if ("com.android.providers.media.documents" == uri.authority) {
                            // A media document id such as "audio:17" picks the Audio table and
                            // filters on _id=17.
                            val docId =
                                DocumentsContract.getDocumentId(uri)
                            val split =
                                docId.split(":")
                            val type = split[0]
                            // An unknown type keeps the picked URI, but the _id filter still
                            // applies to it.
                            contentUri = when (type) {
                                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                else -> uri
                            }
                            selection = "_id=?"
                            selectionArgs = arrayOf(split[1])
                        }
                    }
                    // Reads the DATA column of the first row. Any exception, including a null
                    // cursor hitting !!, yields a null path.
                    if ("content".equals(contentUri.scheme, ignoreCase = true)) {
                        try {
                            val cursor = context.contentResolver.query(
                                contentUri,
                                arrayOf(MediaStore.Audio.Media.DATA),
                                selection, selectionArgs,
                                null
                            )
                            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                            if (cursor.moveToFirst()) {
                                cursor.getString(column_index)
                            } else null
                        } catch (e: Exception) {
                            null
                        }
                    } else if ("file".equals(contentUri.scheme, ignoreCase = true)) {
                        // A file URI gives its path directly.
                        contentUri.path
                    } else {
                        null
                    }
                }

                // The player is fed the picked URI itself, not audioPath, so preparing for
                // playback does not depend on resolving a path.
                player = MediaPlayer()
                player?.setOnCompletionListener(this)
                // IOExceptions from setDataSource and prepare are ignored, which leaves the player
                // unprepared.
                try {
                    player!!.setDataSource(this.context!!, uri)
                } catch (e: IOException) {
                }

                try {
                    player!!.prepare()
                } catch (e: IOException) {
                }
                // Starting playback hides the button until onCompletion shows it again. The
                // player's audio session id is passed to blast unless it is -1.
                ButtonTestPlayPause.setOnClickListener {
                    player?.start()

                    ButtonTestPlayPause.hide()
                    player!!.setOnCompletionListener(this)
                    blast.p = true
                    val audioSessionId = player!!.audioSessionId
                    if (audioSessionId != -1) {
                        blast.setAudioSessionId(audioSessionId)
                    }
                }
            }
        }

    }

    /**
     * Shows the play button again so the clip can be replayed. The picked, recorded and streamed
     * players all register this listener.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        ButtonTestPlayPause.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the text-watcher subscription. The player is stopped only if it is still playing.
        disposables.clear()
        player?.apply {
            if (this.isPlaying) {
                this.stop()
            }
        }
        blast?.apply {
            blast.p = false
        }
    }

    /**
     * Empties the shared ImageSelection state as the fragment detaches, so the next instance
     * starts with no images.
     */
    override fun onDetach() {
        super.onDetach()
        ImageSelection.paths.clear()
        ImageSelection.uris.clear()
        ImageSelection.selectedItems.clear()
    }

    /**
     * Codes 67 to 72 pair with the requestPermissions calls in this class: 67 audio gallery, 68
     * camera, 69 image gallery, 70 recording, 71 saving the story, 72 playback setup. Each action
     * runs only when verifyPermissions accepts every grant, and nothing happens on denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            67 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                val intent = Intent()
                intent.type = "audio/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(intent, 3003)
            }
            68 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                openCamera()
            }
            69 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                openGalleryPicker()
            }
            70 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                recordingAudio()
            }
            71 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                saveWriteFile()
            }
            72 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                setupAudioPlayback()
            }
        }
    }


    /**
     * Left empty. Progress is shown through pb_progress around each upload instead.
     */
    override fun isProcessing(b: Boolean) {

    }

    override fun showMessage(
        stringResId: Int
    ) {
        toastRes(stringResId)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments must be read before the mode branches below use them.
        action = arguments?.getString("action")
        filePath = arguments?.getString("filePath")
        mFileUploadReceiver = FileUploadReceiver(this)
        // The receiver hears only local broadcasts carrying this action, and only while registered
        // between onStart and onStop.
        mFileIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE")

        recycler_image.apply {
            // A tap removes every equal path from the shared list. The adapter's own copy is not
            // changed, so the rows stay until setImages is called again. What is sent is worked out
            // again from the shots left: the last one, or their merge saved anew.
            adapter = ImageAdapter(context!!, itemClick = { path, _ ->
                ImageSelection.paths.removeAll { s -> s == path }
                imagePath = ImageSelection.paths.lastOrNull() ?: ""
                if (ImageSelection.paths.size > 1) mergedImagePath?.let { merged ->
                    File(merged).outputStream().use {
                        // The new merge is scaled like the camera merge and written over the
                        // existing merged file. While mergedImagePath is null, nothing is
                        // rewritten. With one shot left, imagePath is that shot, and
                        // uploadSelectedImage takes its single-shot branch.
                        ImageSelection.mergePathImages(context).let { m -> m.scaleDown(m.width / 2, m.height / 2) }
                            .compress(Bitmap.CompressFormat.JPEG, 90, it)
                    }
                }
                for (i in adapter?.itemCount!!.downTo(0)) {
                    // Redraws rows from the item count down to zero, so the red mark from
                    // selectedIndex is redrawn.
                    adapter!!.notifyItemChanged(i)
                }
            })
            // Both grids use four columns, matching the four-image limit.
            layoutManager = GridLayoutManager(context, 4)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
            adapter?.notifyDataSetChanged()

        }
        recycler_Galleryimage.apply {
            // As with the shots: the one picture left is sent, or the merge of those left.
            adapter = GalleryAdapter(context, itemClick = { url, _ ->
                ImageSelection.uris.removeAll { s -> s == url }
                if (ImageSelection.uris.size < 2) {
                    // With fewer than two pictures left, imagePath is the remaining picture's path
                    // from FilePathUtils, or "" when none is left, in which case
                    // uploadSelectedImage asks for an image. With two or more left, only the
                    // merged file is rewritten.
                    imagePath = ImageSelection.uris.firstOrNull()?.let { FilePathUtils.getPath(context, it) } ?: ""
                } else mergedImagePath?.let { merged ->
                    File(merged).outputStream().use { ImageSelection.mergeUriImages(context).compress(Bitmap.CompressFormat.JPEG, 90, it) }
                }
                for (i in adapter?.itemCount!!.downTo(0)) {
                    adapter!!.notifyItemChanged(i)
                }
            })
            layoutManager = GridLayoutManager(context, 4)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
            adapter?.notifyDataSetChanged()
        }

        // The action substring selects one of three panels. The audio panel also needs the
        // playback permissions before it is set up.
        if (action!!.contains("Write")) {
            uploadText.show()
            if (filePath != "") {
                textPath = filePath
                // The existing story is fetched with URL.openStream off the main thread, so
                // filePath must be a URL that java.net.URL accepts. Only setText runs back on the
                // UI thread.
                doAsync {
                    val text = URL(filePath).openStream().bufferedReader().use { it.readText() }
                    uiThread {
                        txtInput.setText(text)
                    }
                }
                bt_saveStory.text = "Update"
            }
        } else if (action!!.contains("Image")) {
            uploadImage.show()
            if (filePath != "") {
                imagePath = filePath
                ImageLoader.with(this).load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .skipMemoryCache(true)
                    .into(imv_photo)
                bt_saveImage.text = "Update"
                bt_ChangePhoto.text = "Change Photo"
            } else {
                // With no existing image, the source dialog opens at once.
                showImageSourceDialog()
            }
        } else {
            // Playback setup runs now if the permissions are held; otherwise it waits for result
            // code 72.
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.SETUP_AUDIO_PLAYBACK)) {
                setupAudioPlayback()
            } else {
                requestPermissions(Permissions.SETUP_AUDIO_PLAYBACK, 72)
            }

        }
        tv_limitation.text = "File formats: mp3,wav (Max file size: 5mb)"
        tv_imageLimitation.text = "File format: JPEG,PNG (Max file size: 5mb)"
        // Any running visualizer and playback are stopped before another clip is picked.
        imv_gallery.setOnClickListener {
            if (blast != null) {
                blast.p = false
            }
            if (player != null && player!!.isPlaying) {
                player!!.stop()
            }
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.OPEN_AUDIO_GALLERY)) {
                val intent = Intent()
                intent.type = "audio/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(intent, 3003)
            } else {
                requestPermissions(Permissions.OPEN_AUDIO_GALLERY, 67)
            }
        }
        // Every emission, including the current text that RxBinding emits on subscribe, resets
        // textPath, so saveWriteFile then treats the text as a change. Empty text splits into one
        // empty piece, so wordCount is 1 and the label shows 0/200. At wordCount 200, the label
        // turns red at 199/200 while saving is still allowed; at 201, saving is refused.
        RxTextView.textChanges(txtInput)
            .map { it.split(" ").size }
            .observeOn(schedulerProvider.ui())
            .subscribe {
                wordCount = it
                textPath = ""
                Log.e("count", wordCount.toString())
                tv_count.text = "Words Limit: ${wordCount - 1}/200"
                if (wordCount >= 200) {
                    tv_count.setTextColor(Color.RED)
                } else {
                    tv_count.setTextColor(resources.getColor(R.color.colorAccent))
                }
            }
            .addTo(disposables)

        bt_ChangePhoto.setOnClickListener {
            // Another image may be added unless either list already holds exactly four.
            if (ImageSelection.paths.size != 4 && ImageSelection.uris.size != 4) {
                showImageSourceDialog()
            } else {
                toast("You have already added 4 images...")
            }
        }

        // The story is written to external storage, so the permissions are checked first;
        // otherwise the save resumes under code 71.
        bt_saveStory.setOnClickListener {
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.SAVE_WRITE_FILE)) {
                saveWriteFile()
            } else {
                requestPermissions(Permissions.SAVE_WRITE_FILE, 71)
            }
        }
        bt_saveImage.setOnClickListener {
            uploadSelectedImage()
        }
        // Uploads only a non-empty local path. A path containing "http", which is the existing
        // remote file, does nothing. The size is taken in KiB, so a 6,000,000-byte file gives 5859
        // and is refused against the 5124 limit.
        bt_saveAudio.setOnClickListener {
            if (!audioPath.isNullOrEmpty()) {
                if (!audioPath?.contains("http", true)!!) {
                    val fileMb = File(audioPath).length() / 1024
                    if (fileMb <= 5124) {
                        pb_progress.show()
                        Log.e("mSelectedAudioFilePath", audioPath!!)
                        UploadUpdateService.enqueueUpload(context!!, audioPath!!)
                    } else {
                        toast("File size limit has been exceed")
                    }
                }
            }
        }

        // Shown only while recordingAudio is running, so the recorder is started when this runs.
        // Stopping and releasing it finishes the file, which is then loaded into a fresh player
        // and becomes audioPath.
        stop.setOnClickListener {
            recorder.stop()
            recorder.release()
            player = MediaPlayer()
            player!!.setOnCompletionListener(this)

            stop.hide()
            // The shared View extension, not the indicator's own hide()
            (mic_indicator as View).hide()
            audioPath = audioRecordFile?.path
            ButtonTestPlayPause.show()
            try {
                // Errors while loading the recorded file are ignored, leaving the player
                // unprepared.
                player!!.setDataSource(audioRecordFile?.absolutePath)
            } catch (e: IOException) {
            }

            try {
                player!!.prepare()
            } catch (e: IOException) {
            }

        }
        // Stops visualizer and playback before recording. Recording starts only with the
        // permissions; otherwise it waits for result code 70.
        imv_mic.setOnClickListener {
            if (blast != null) {
                blast.p = false
            }
            if (player != null && player!!.isPlaying) {
                player!!.stop()
            }
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.RECORDING_AUDIO)) {
                recordingAudio()
            } else {

                requestPermissions(Permissions.RECORDING_AUDIO, 70)
            }
        }
    }

    /**
     * A new temp file in the external storage root for each recording. onSuccess deletes it after
     * an upload.
     */
    private var audioRecordFile: File? = null
    /**
     * MediaRecorder needs its setup in this order: source, output format, encoder, output file,
     * prepare, then start. Any earlier recorder is released first.
     */
    fun recordingAudio() {
        rl_playAudio.show()
        mic_indicator.show()
        ButtonTestPlayPause.hide()
        stop.show()
        if (::recorder.isInitialized) recorder.release()
        recorder = MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        // The temp file is named "audio...mp3", while the content is AMR_NB as set above.
        val path = Environment.getExternalStorageDirectory().path
        try {
            val outputFile = File(path)
            // On failure audioRecordFile stays at its previous value, and recording is
            // abandoned.
            audioRecordFile = File.createTempFile("audio", ".mp3", outputFile)
        } catch (e: IOException) {
            // Abandons the recording here, so prepare and start never run.
            abortRecording()
            return
        }

        recorder.setOutputFile(audioRecordFile?.absolutePath)
        try {
            recorder.prepare()
        } catch (e: IOException) {
            abortRecording()
            return
        }

        recorder.start()
    }

    /**
     * Releases the recorder and hides the stop and mic views. A released recorder cannot be
     * reused, so recordingAudio builds a new one each time.
     */
    private fun abortRecording() {
        recorder.release()
        stop.hide()
        (mic_indicator as View).hide()
    }

    /**
     * Saves only when the text is non-empty, textPath does not contain "http", and wordCount is at
     * most 200. The file goes to myELSA/myELSA_story.txt under the external storage root, and its
     * path is queued for upload.
     */
    fun saveWriteFile() {
        if (txtInput.text.toString() != "") {
            // A remote textPath means the loaded story has not been edited since, so nothing is
            // sent.
            if (!textPath?.contains("http", true)!!) {
                if (wordCount <= 200) {
                    val path = Environment.getExternalStorageDirectory().path
                    Log.e("GetPath", "" + path)
                    val folder = File(path, "myELSA")
                    folder.mkdirs()
                    storyFile = File(folder, "myELSA_story.txt")
                    val content = txtInput.text.toString().toByteArray()
                    // The second argument opens the file in overwrite mode. Each save replaces
                    // anything already in the file, and the file is deleted only after a
                    // successful upload.
                    FileOutputStream(storyFile, false).use { fos ->
                        fos.write(content)
                    }
                    pb_progress.show()
                    // textPath now names the local file, which onSuccess clears after an upload.
                    textPath = storyFile!!.path

                    UploadUpdateService.enqueueUpload(context!!, textPath!!)
                } else {
                    toast("please write a story with in 200 words")
                }

            } else {
                toast("You have not any change")

            }
        } else {
            // Empty text gets the same message as too many words.
            toast("please write a story with in 200 words")
        }
    }

    /**
     * When editing, each press of the play button builds a new player that streams from audioPath,
     * preparing synchronously. Otherwise the button plays the player made by an audio pick or by
     * stopping a recording.
     */
    fun setupAudioPlayback() {
        uploadSpeech.show()
        if (filePath != "") {

            audioPath = filePath
            bt_saveAudio.text = "Update"
            rl_playAudio.show()
            ButtonTestPlayPause.show()
            ButtonTestPlayPause.setOnClickListener {
                ButtonTestPlayPause.hide()

                try {
                    player = MediaPlayer()
                    // Errors from creating or preparing the streaming player are printed, and
                    // start still runs.
                    player?.setAudioStreamType(AudioManager.STREAM_MUSIC)

                    player?.setDataSource(audioPath)
                    player?.prepare()


                } catch (e: Exception) {
                    e.printStackTrace()
                }

                player?.start()

                player!!.setOnCompletionListener(this)
                blast.p = true
                val audioSessionId = player!!.audioSessionId
                if (audioSessionId != -1) {
                    blast.setAudioSessionId(audioSessionId)
                }
            }
        } else {
            this.ButtonTestPlayPause.setOnClickListener {
                player!!.start()

                ButtonTestPlayPause.hide()
                player!!.setOnCompletionListener(this)
                blast.p = true
                val audioSessionId = player!!.audioSessionId
                if (audioSessionId != -1) {
                    blast.setAudioSessionId(audioSessionId)
                }
            }
        }

    }

    override fun onActivityCreated(
        savedInstanceState: Bundle?
    ) {
        super.onActivityCreated(savedInstanceState)
        // Removing the observer before adding it keeps repeated calls from registering it twice.
        // Both the send and update results share the same observer.
        mViewModel.sendResponse.removeObserver(updateObserver)
        mViewModel.sendResponse.observe(this, updateObserver)
        mViewModel.updateResponse.removeObserver(updateObserver)
        mViewModel.updateResponse.observe(this, updateObserver)
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only while the fragment is started, so an upload that ends while it
        // is stopped is not heard here.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(
            mFileUploadReceiver,
            mFileIntentFilter
        )
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(
            mFileUploadReceiver
        )
    }

    /**
     * Hides the progress bar and shows the failure message.
     */
    override fun onError(message: String) {
        pb_progress.hide()
        toast(message)
    }

    /**
     * Clears the three paths and deletes the local story and recording files. It then records the
     * uploaded file with the server: updateFile when filePath is set, sendFile with id "0"
     * otherwise.
     */
    override fun onSuccess(imageURL: String, imageName: String, imageSize: String, message: String) {
        pb_progress.hide()
        this.imagePath = ""
        this.audioPath = ""
        this.textPath = ""
        try {
            if (storyFile != null && storyFile!!.exists())
                storyFile!!.delete()
            if (audioRecordFile != null && audioRecordFile!!.exists())
                audioRecordFile!!.delete()
        } catch (e: Exception) {
        }

        // The second dot-separated part of the name decides the type. For example, "story.txt"
        // gives Text, "clip.wav" gives Audio and "photo.jpg" gives Image, while "a.b.mp3" yields
        // "b" and so Image. A name without a dot throws here.
        val ext = imageName.split(".")[1]
        fileType = when (ext) {
            "txt" -> "Text"
            "mp3", "wav", "ogg", "aac" -> "Audio"
            else -> "Image"
        }
        if (filePath != "") {
            val request = AssessmentRequest().apply {
                fileName = imageName
                fileUrl = imageURL
                fileExtension = imageName.split(".")[1]
                fileType = this@UploadFileFragment.fileType
                userId = UserPreferences.getUserId(activity!!)
            }
            if (isNetworkAvailable(context!!)) {
                // setProcessing runs before the call. The result goes to the update consumers, and
                // the subscription is held by the view model's compositeDisposable.
                mViewModel.setProcessing(true)
                mViewModel.ruskingBondService
                    .updateFile(request)
                    .applySchedulers(mViewModel.schedulerProvider)
                    .subscribe(UpdateSuccessConsumer(mViewModel), UpdateErrorConsumer(mViewModel))
                    .addTo(mViewModel.compositeDisposable)
            } else {
                toast("Please check your internet connection")
            }

        } else {
            val request = AssessmentRequest().apply {
                id = "0"
                fileName = imageName
                fileUrl = imageURL
                fileExtension = imageName.split(".")[1]
                fileType = this@UploadFileFragment.fileType
                userId = UserPreferences.getUserId(activity!!)
            }

            if (isNetworkAvailable(context!!)) {
                // New material uses sendFile and the send consumers, whose response reaches
                // updateObserver through sendResponse.
                mViewModel.setProcessing(true)
                mViewModel.ruskingBondService
                    .sendFile(request)
                    .applySchedulers(mViewModel.schedulerProvider)
                    .subscribe(SendSuccessConsumer(mViewModel), SendErrorConsumer(mViewModel))
                    .addTo(mViewModel.compositeDisposable)
            } else {
                toast("Please check your internet connection")
            }

        }
    }

    /**
     * Valid only after onViewCreated has installed the adapter; otherwise the cast fails.
     */
    fun getAdapter() =
        recycler_image.adapter as ImageAdapter

    fun getGalleryAdapter() =
        recycler_Galleryimage.adapter as GalleryAdapter

    /**
     * waitForPositiveButton = false makes a tap act at once. noAutoDismiss means the list closes
     * only through d.dismiss(). setCancelable(false) blocks the back key, while a touch outside
     * still closes the dialog.
     */
    fun showImageSourceDialog() {
        val imgSource = arrayListOf("Gallery", "Camera")
        val dialog = MaterialDialog(activity!!)
        dialog.run {
            listItems(items = imgSource, waitForPositiveButton = false) { d, _, text ->
                when (text) {
                    "Camera" -> {
                        if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.OPEN_CAMERA)) {
                            openCamera()
                        } else {
                            requestPermissions(Permissions.OPEN_CAMERA, 68)
                        }
                    }
                    "Gallery" -> {
                        if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.OPEN_GALLERY)) {
                            openGalleryPicker()
                        } else {
                            requestPermissions(Permissions.OPEN_GALLERY, 69)
                        }
                    }
                }
                d.dismiss()
            }
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            noAutoDismiss()
            show()
        }
    }

    /**
     * Multiple selection is allowed, so the result for 2002 arrives either in data.data or in
     * clipData.
     */
    fun openGalleryPicker() {
        val intent = Intent().apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            action = Intent.ACTION_GET_CONTENT
        }
        this.startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            2002
        )
    }

    /**
     * The photo goes into a new temp file in the app's pictures directory, shared with the camera
     * through the FileProvider authority. The camera app writes into it, and the result returns
     * under 1001.
     */
    fun openCamera() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            if (resolveActivity(context!!.packageManager) != null) {
                val photoFile = File.createTempFile(
                    "JPEG_",
                    ".jpg",
                    context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                )
                cameraFile = photoFile
                val uri =
                    FileProvider.getUriForFile(
                        context!!,
                        "com.brasaren.language.fileprovider",
                        cameraFile!!
                    )
                this.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                this@UploadFileFragment.startActivityForResult(this, 1001)
            } else {
                toastRes(R.string.err_no_camera)
            }
        }
    }

    /**
     * The branches are tried in order: one gallery picture, one shot, merged gallery pictures,
     * then merged shots. Each needs a non-empty imagePath without "http", and a size in KiB of at
     * most 5124. For example, three gallery picks reach the third branch and send mergedImagePath.
     * If both lists are empty, the method falls through to the final prompt.
     */
    private fun uploadSelectedImage() {
        if (imagePath != "" && ImageSelection.uris.size == 1) {
            if (!imagePath?.contains("http", true)!!) {
                if (File(imagePath).length() / 1024 <= 5124) {
                    pb_progress.show()
                    UploadUpdateService.enqueueUpload(context!!, imagePath!!)
                    return
                }
                toast("File size limit has been exceeded")
                return
            }
            toast("You have not any changes")
            return
        }
        if (imagePath != "" && ImageSelection.paths.size == 1) {
            if (!imagePath?.contains("http", true)!!) {
                if (File(imagePath).length() / 1024 <= 5124) {
                    pb_progress.show()
                    UploadUpdateService.enqueueUpload(context!!, imagePath!!)
                    return
                }
                toast("File size limit has been exceeded")
                return
            }
            toast("You have not any changes")
            return
        }
        if (imagePath != "" && ImageSelection.uris.size > 1 && mergedImagePath != "") {
            if (!imagePath?.contains("http", true)!!) {
                if (File(mergedImagePath).length() / 1024 <= 5124) {
                    pb_progress.show()
                    UploadUpdateService.enqueueUpload(context!!, mergedImagePath!!)
                    return
                }
                toast("File size limit has been exceeded")
                return
            }
            toast("You have not any changes")
            return
        }
        if (imagePath != "" && ImageSelection.paths.size > 1 && mergedImagePath != "") {
            if (!imagePath?.contains("http", true)!!) {
                if (File(mergedImagePath).length() / 1024 <= 5124) {
                    pb_progress.show()
                    UploadUpdateService.enqueueUpload(context!!, mergedImagePath!!)
                    return
                }
                toast("File size limit has been exceeded")
                return
            }
            toast("You have not any changes")
            return
        }
        toast("Please select your image")
    }

    // Fits the bitmap into maxWidth x maxHeight while keeping its aspect ratio
    private fun Bitmap.scaleDown(maxWidth: Int, maxHeight: Int): Bitmap {
        // Non-positive bounds return the bitmap unchanged. For example, 3000x2000 into 1000x1000:
        // ratioBitmap is 1.5 and ratioMax is 1.0, so the height becomes 1000 / 1.5 = 666 and the
        // result is 1000x666.
        var width = maxWidth
        var height = maxHeight
        if (height > 0 && width > 0) {
            val ratioBitmap = this.width.toFloat() / this.height
            val ratioMax = width.toFloat() / height.toFloat()
            if (ratioMax > ratioBitmap) {
                width = (height.toFloat() * ratioBitmap).toInt()
            } else {
                height = (width.toFloat() / ratioBitmap).toInt()
            }
            return Bitmap.createScaledBitmap(this, width, height, true)
        }
        return this
    }

    /**
     * Shows image file paths in a grid. setImages copies the given list into the adapter's own
     * list, so later changes to the source list do not show until setImages is called again.
     */
    class ImageAdapter(
        ctx: Context,
        imageList: ArrayList<String> = ArrayList(),
        private val itemClick: (String, Int) -> Unit
    ) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

        private val imagePaths: ArrayList<String> = imageList

        fun setImages(images: ArrayList<String>) {
            imagePaths.clear()
            imagePaths.addAll(images)
            notifyDataSetChanged()
        }

        override fun getItemCount() = imagePaths.size

        /**
         * The path is captured at bind time and passed to the click callback. The position comes
         * from adapterPosition when the tap happens. Both a row tap and a cancel-icon tap invoke
         * the callback, and the cancel tap also records the position in selectedIndex.
         */
        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val path = imagePaths[position]
            Glide.with(holder.itemView)
                .load(path)
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_broken_placeholder)
                .centerCrop()
                .into(holder.itemView.imageUrl)

            if (selectedIndex == position) {
                holder.itemView.setBackgroundColor(Color.parseColor("#ff0000"))
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
            }

            holder.itemView.setOnClickListener {
                holder.clickListener.invoke(path, holder.adapterPosition)
            }
            holder.itemView.imageCancel.setOnClickListener {
                selectedIndex = holder.adapterPosition
                holder.clickListener.invoke(path, holder.adapterPosition)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ) = ImageViewHolder(parent.inflate(R.layout.image_row), itemClick)

        /**
         * Holds the fragment's removal callback for its row.
         */
        inner class ImageViewHolder(
            v: View,
            itemClick: (String, Int) -> Unit
        ) : RecyclerView.ViewHolder(v) {
            val clickListener = itemClick
        }
    }

    /**
     * The URI counterpart of ImageAdapter, used for gallery picks. It has the same copying,
     * highlighting and click rules.
     */
    class GalleryAdapter(
        ctx: Context,
        imageList: ArrayList<Uri> = ArrayList(),
        private val itemClick: (Uri, Int) -> Unit
    ) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {

        private val imageUris: ArrayList<Uri> = imageList

        fun setImages(images: ArrayList<Uri>) {
            imageUris.clear()
            imageUris.addAll(images)
            notifyDataSetChanged()
        }

        override fun getItemCount() = imageUris.size

        override fun onBindViewHolder(
            holder: GalleryViewHolder,
            position: Int
        ) {
            // The URI is captured at bind time and handed to the callback, which removes every
            // equal URI from ImageSelection.uris.
            val uri = imageUris[position]
            Glide.with(holder.itemView)
                .load(uri)
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_broken_placeholder)
                .centerCrop()
                .into(holder.itemView.imageUrl)

            if (selectedIndex == position) {
                holder.itemView.setBackgroundColor(Color.parseColor("#ff0000"))
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            holder.itemView.setOnClickListener {
                holder.clickListener.invoke(uri, holder.adapterPosition)
            }

            holder.itemView.imageCancel.setOnClickListener {
                selectedIndex = holder.adapterPosition
                holder.clickListener.invoke(uri, holder.adapterPosition)
            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ) = GalleryViewHolder(
            parent.inflate(R.layout.image_row),
            itemClick
        )

        /**
         * Holds the fragment's removal callback for its row.
         */
        inner class GalleryViewHolder(
            v: View,
            itemClick: (Uri, Int) -> Unit
        ) : RecyclerView.ViewHolder(v) {
            val clickListener = itemClick
        }
    }


}
