/*
 * Fills the name text and the list from the fragment's arguments. Each detail parcelable becomes
 * one simple row showing its toString() text.
 */
package com.brasaren.language.ui.communication.details

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brasaren.language.R

/** An activity's timeline details: its name and the detail rows passed by TimeLineDetailsActivity. */
class TimeLineDetailsFragment : Fragment(R.layout.fragment_timeline_details) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments or a missing list give an empty list, so the list shows no rows.
        val details = arguments?.getParcelableArrayList<Parcelable>("activityDetails") ?: arrayListOf()
        view.findViewById<TextView>(R.id.timelineActivityName).text = arguments?.getString("activityName")
        view.findViewById<ListView>(R.id.timelineDetailList).adapter =
            ArrayAdapter(view.context, android.R.layout.simple_list_item_1, details.map { it.toString() })
    }
}
