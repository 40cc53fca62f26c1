/*
 * Two Context extensions that hand text or a URL to other apps through implicit intents. When no
 * app can handle the intent, the exception becomes a false return or a short toast.
 */
package app.sharing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/** Opens the system share sheet with [text]; false when no app can share it. */
fun Context.share(text: String, subject: String = ""): Boolean = try {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text)
    // The chooser gets NEW_TASK so the call also works when the receiver is a non-Activity
    // Context, such as an Application.
    startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    true
} catch (e: android.content.ActivityNotFoundException) {
    false
}

/** Opens [url] in another app; a toast says so when no app can open it. */
fun Context.viewOutside(url: String) = try {
    // A string that no installed app handles ends in the toast below.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
} catch (e: android.content.ActivityNotFoundException) {
    Toast.makeText(this, "No app found to open this file", Toast.LENGTH_SHORT).show()
}
