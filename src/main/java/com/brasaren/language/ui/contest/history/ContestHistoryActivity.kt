/*
 * Lists past contests and opens a review of the one the user selects. The history fragment is
 * added only on a fresh start. Selecting an item asks ContestViewModel for that contest's review
 * when k.i(this) is true, and shows a connectivity toast otherwise. The review arrives through
 * reviewLiveData, whose observer calls openReviewFragment to push a ReviewFragment, or shows an
 * error toast when there are no questions.
 */
package com.brasaren.language.ui.contest.history

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.language.R
import brasaren.contest.ContestHistoryFragment
import app.language.main.ui.contest.ContestSummary.ContestHistory
import app.language.main.ui.contest.ContestViewModel
import app.language.main.ui.contest.data.remote.model.ReviewResponse
import app.language.main.ui.contest.data.remote.model.ReviewsResponse
import app.contest.review.ReviewFragment
import app.language.main.base.ui.BaseActivity3
import o.a.b.b.g.k

/**
 * Represents contest history screen.
 *
 * Note that, this activity uses [ContestViewModel] to access its data.
 */
class ContestHistoryActivity : BaseActivity3<ContestViewModel>(), ContestHistoryFragment.OnContestHistoryItemSelectedListener {
    companion object {
        /**
         * A ReviewFragment is built with the first entry's question details and the contest-review
         * flag as arguments. It goes on the back stack, so Back returns to the history list.
         */
        private fun ContestHistoryActivity.openReviewFragment(reviews: ReviewsResponse) {
            // Only the first entry of responseList is used; an empty list falls through to the
            // toast.
            val reviewsItem: ReviewResponse? = reviews.responseList.firstOrNull()
            // A first entry with an empty questionDetails list also ends in the error toast.
            if (reviewsItem != null && reviewsItem.questionDetails.isNotEmpty()) {
                val questions = reviews.responseList[0].questionDetails
                val reviewFragment: ReviewFragment = ReviewFragment()
                reviewFragment.arguments = bundleOf(
                        "com.brasaren.language:BUNDLE_ASSESSMENT_QUESTIONS" to questions,
                        "com.brasaren.language:BUNDLE_IS_CONTEST_REVIEW" to true)
                supportFragmentManager.beginTransaction().replace(R.id.common_container, reviewFragment)
                        .addToBackStack(null).commit()
            } else {
                Toast.makeText(this, R.string.err_contest_question, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The observer is tied to this activity's lifecycle, so reviews are only delivered while the
     * screen is active.
     */
    private val reviewObserver: Observer<ReviewsResponse> = Observer {
        openReviewFragment(it)
    }

    override fun getTitleResId(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupActionBar()

        // The view model is assigned before getVm is called on the next line.
        viewModel = ViewModelProviders.of(this).get<ContestViewModel>(ContestViewModel::class.java)

        getVm().reviewLiveData.observe(this, reviewObserver)

        // After recreation the fragment manager restores the history fragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            val historyFragment = ContestHistoryFragment()
            supportFragmentManager.beginTransaction().add(R.id.common_container, historyFragment).commit()
        }
    }

    override fun isProcessing(processing: Boolean) {
        // true passes commonProgress to k.h and false passes it to k.b.
        if (processing) {
            k.h(findViewById<View>(R.id.commonProgress))
        } else {
            k.b(findViewById<View>(R.id.commonProgress))
        }
    }

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onContestHistoryItemSelected(history: ContestHistory) {
        if (k.i(this)) {
            // The review request takes the contest id together with the history entry's id
            // converted to a string.
            getVm().getContestReview(history.contestId, history.id.toString())
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show()
        }
    }
}
