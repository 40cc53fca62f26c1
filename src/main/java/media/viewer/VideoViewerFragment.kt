/*
 * Builds the content viewer fragment for a path, passing "video" as its mode.
 */
package media.viewer

import androidx.fragment.app.Fragment
import app.assignment.detail2.ContentViewerFragment

/** The suggestion video viewer: the content viewer in its video mode. */
object VideoViewerFragment {
    fun create(path: String, title: String): Fragment = ContentViewerFragment.newInstance("video", path)
}
