/*
 * Two buttons that hand navigation to the host activity through Listener. The host must implement
 * Listener, or the cast throws when a button is tapped.
 */
package com.brasaren.language.ui.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brasaren.language.R

/** The attendance hub: take or view attendance. */
class AttendanceFragment : Fragment() {
    /**
     * Implemented by the activity that hosts this fragment.
     */
    interface Listener {
        fun openViewAttendance()
        fun openTakeAttendance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_attendance, container, false).apply {
            findViewById<View>(R.id.btnTakeAttendance).setOnClickListener { (activity as Listener).openTakeAttendance() }
            findViewById<View>(R.id.btnViewAttendance).setOnClickListener { (activity as Listener).openViewAttendance() }
        }
}
