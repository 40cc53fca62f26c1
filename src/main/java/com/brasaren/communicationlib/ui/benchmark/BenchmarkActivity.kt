/*
 * This activity keeps no copy of the test: the questions, the student's picks and the score all
 * live in BenchmarkData. The question fragment reports back through onBenchmarkComplete, which
 * swaps in the result fragment and passes it the score computed from those shared picks. The set
 * count sent along is always 1.
 */
package com.brasaren.communicationlib.ui.benchmark

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.data.api.CommunicationService
import app.renvevik.benchmark.BenchmarkData
import app.renvevik.benchmark.BenchmarkQuestionFragment
import app.renvevik.benchmark.NextQuestionSetFragment
import com.brasaren.language.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Loads the placement test of the given dashboard id, then hosts its question pager; when the last
 * question is answered it shows the score.
 */
class BenchmarkActivity : AppCompatActivity(), BenchmarkQuestionFragment.Callback2 {
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_container)
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment,
        // so the questions are not fetched again, and old picks are cleared only here.
        if (savedInstanceState == null) {
            BenchmarkData.picks.clear()
            // A missing extra gives the id 0, which is sent to the server as "0".
            val dashboardId = intent.getIntExtra("com.brasaren.language:EXTRA_DASHBOARD_ID", 0).toString()
            disposables.add(CommunicationService.get().getBenchmarkQuestions(dashboardId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    BenchmarkData.questions = it.responseList.orEmpty()
                    // The questions are stored before the fragment is added, so they are already
                    // in place when it starts.
                    supportFragmentManager.beginTransaction().add(R.id.container, BenchmarkQuestionFragment()).commit()
                }, { Timber.e(it) }))
        }
    }

    override fun onDestroy() {
        // Drops a pending request so its callback cannot reach a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onBenchmarkComplete() {
        val fragment = NextQuestionSetFragment()
        fragment.arguments = bundleOf("bundle_benchmark_sets" to 1, "bundle_benchmark_score" to BenchmarkData.score())
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
