/*
 * Two buttons built in code that hand scanning and ordering to the host activity. The host must
 * implement Listener, or the click's cast throws.
 */
package com.brasaren.language.ui.worksheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.lang.learning.feature.assessment.question.questionPage

/** Scan a worksheet or order new ones; the host does both. */
class WorksheetMenuFragment : Fragment() {
    interface Listener {
        fun openNextFragment()
        fun checkPermissionsAndOpen()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            // Permission checks happen in the activity; this fragment only forwards the tap.
            addButton("Scan worksheet") { (activity as Listener).checkPermissionsAndOpen() }
            addButton("Order worksheets") { (activity as Listener).openNextFragment() }
        }
}
