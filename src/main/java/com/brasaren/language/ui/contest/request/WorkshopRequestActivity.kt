/*
 * Shows workshop requests in tabs, one per WorkshopStatus value, each backed by a
 * WorkshopRequestListFragment for that status. onInit resolves the user id and the
 * WorkshopViewModel and links the tabs to the pager. onStart then asks the view model's loader to
 * fetch requests for that user, so a load runs each time the screen becomes visible. The
 * activity's own observer on requestState is empty and only keeps that LiveData observed while the
 * activity is started.
 */
package com.brasaren.language.ui.contest.request

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.language.R
import app.core.main.feature.contest.workshop.WorkshopRequestListFragment
import app.core.main.feature.contest.workshop.WorkshopViewModel
import app.core.main.feature.contest.workshop.WorkshopRequests
import app.core.main.feature.contest.workshop.WorkshopStatus
import app.core.main.feature.prefs.SessionUtils
import app.core.main.base.activity.BaseActivity
import app.common.data.Resource
import kotlinx.android.synthetic.main.activity_workshop_game_request.*

class WorkshopRequestActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_workshop_game_request
    }

    override fun getMenuId(): Int {
        return 0
    }

    // Assigned in onInit and read in onStart; reading it before onInit has run throws
    // UninitializedPropertyAccessException.
    lateinit var userId: String

    lateinit var viewModel: WorkshopViewModel

    val stateObserver = Observer<Resource<WorkshopRequests>> { }


    override fun onInit(savedInstanceState: Bundle?) {
        setupToolbar()
        supportActionBar?.setTitle("Game requests")

        val context = this
        userId = SessionUtils.getUserId(context).toString()
        viewModel = ViewModelProviders.of(this).get(WorkshopViewModel::class.java)
        viewModel.requestState.observe(this, stateObserver)
        // The tabs are linked before the pager has an adapter; TabLayout listens for the pager's
        // adapter change and builds its tabs when the adapter is set on the next line.
        gameRequestTabs.setupWithViewPager(gameRequestPager)
        gameRequestPager.adapter = WorkshopStatusPagerAdapter(supportFragmentManager)

    }

    override fun onStart() {
        super.onStart()
        viewModel.requestLoader.load(userId)
    }

    // Pages follow the enum's declaration order, and each title is the enum constant's name, for
    // example "COMPLETE". Only the visible page's fragment is moved to the resumed state.
    class WorkshopStatusPagerAdapter(
        manager: FragmentManager,
        val status: List<WorkshopStatus> = WorkshopStatus.values().toList()
    ) : FragmentStatePagerAdapter(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getPageTitle(position: Int): CharSequence? {
            return status[position].name
        }

        override fun getCount(): Int {
            return status.size
        }

        override fun getItem(position: Int): Fragment {
            // The when must cover every WorkshopStatus, so adding a new status will not compile
            // until a branch for it is added here.
            return when (status[position]) {
                WorkshopStatus.COMPLETE -> WorkshopRequestListFragment.newInstance(WorkshopStatus.COMPLETE)
                WorkshopStatus.INCOMPLETE -> WorkshopRequestListFragment.newInstance(WorkshopStatus.INCOMPLETE)
            }
        }
    }
}
