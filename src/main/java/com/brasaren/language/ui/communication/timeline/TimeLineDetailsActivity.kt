/*
 * Shows one timeline entry by placing a TimeLineDetailsFragment in the common container. The
 * activity name and details list from the intent are passed on as its arguments.
 */
package com.brasaren.language.ui.communication.timeline

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.brasaren.language.R
import com.brasaren.language.base.activity.BaseActivity
import com.brasaren.language.ui.communication.details.TimeLineDetailsFragment

class TimeLineDetailsActivity : BaseActivity() {

    override fun setupView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the fragment itself, so adding it only on
        // first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            val title: String = intent.getStringExtra("ActivityName")
            val data: ArrayList<Parcelable> = intent.getParcelableArrayListExtra<Parcelable>("ActivityDetails")
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.common_container, TimeLineDetailsFragment().apply {
                        arguments = bundleOf("activityName" to title, "activityDetails" to data)
                    })
                .commit()
        }
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getToolbarId(): Int {
        return 0
    }
}
