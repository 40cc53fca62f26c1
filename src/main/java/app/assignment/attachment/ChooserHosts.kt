/*
 * Gives the create screen's chooser dialogs their host: each interface's activity casts the
 * implementer to TeacherContentActivity, and extensions on that activity supply permission lists
 * and start camera, audio, video or file capture. ActionCallback joins the three interfaces.
 */
package app.assignment.attachment

import android.Manifest
import android.content.Intent
import com.amazonaws.mobile.client.results.SignInResult
import com.brasaren.language.ui.assignment.teachercontent.TeacherContentActivity

/** The create screen as host of its image/audio/video chooser dialogs. */
interface ImageChooserDialogInit {
    /**
     * Only TeacherContentActivity may implement these; on any other class, reading activity throws
     * ClassCastException.
     */
    val activity: TeacherContentActivity get() = this as TeacherContentActivity
}

interface AudioChooserDialogInit {
    val activity: TeacherContentActivity get() = this as TeacherContentActivity
}

interface VideoChooserDialogInit {
    val activity: TeacherContentActivity get() = this as TeacherContentActivity
}

interface ActionCallback : ImageChooserDialogInit, AudioChooserDialogInit, VideoChooserDialogInit {
    /**
     * Kotlin requires this override because three inherited interfaces each give a body for the
     * same property.
     */
    override val activity: TeacherContentActivity get() = this as TeacherContentActivity
}

/**
 * Each read builds a new array.
 */
val ImageChooserDialogInit.GALLERY_PERMISSIONS: Array<String> get() = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
val TeacherContentActivity.CAMERA_PERMISSIONS: Array<String> get() = arrayOf(Manifest.permission.CAMERA)
val TeacherContentActivity.AUDIO_PERMISSIONS: Array<String> get() = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
val TeacherContentActivity.VIDEO_PERMISSIONS: Array<String> get() = arrayOf(Manifest.permission.CAMERA)

fun TeacherContentActivity.openCamera() = launchCamera()
fun TeacherContentActivity.recordAudio() = startAudioRecording()
fun TeacherContentActivity.recordVideo() = startVideoCapture()

/** Picks a recorded file from the device (handled as request 5005, typed by its mime type). */
fun TeacherContentActivity.showCaptureOptions() =
    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 5005)

class SignInEvent(val result: SignInResult)
