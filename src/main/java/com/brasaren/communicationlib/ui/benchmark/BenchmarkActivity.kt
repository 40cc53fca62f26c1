package com.brasaren.communicationlib.ui.benchmark

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.renvevik.benchmark.BenchmarkData
import app.renvevik.benchmark.BenchmarkQuestionFragment
import app.renvevik.benchmark.NextQuestionSetFragment
import com.brasaren.language.R

/** Hosts the benchmark question pager; when the last question is answered it shows the score. */
class BenchmarkActivity : AppCompatActivity(), BenchmarkQuestionFragment.Callback2 {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_container)
        if (savedInstanceState == null) {
            BenchmarkData.picks.clear()
            supportFragmentManager.beginTransaction().add(R.id.container, BenchmarkQuestionFragment()).commit()
        }
    }

    override fun onBenchmarkComplete() {
        val fragment = NextQuestionSetFragment()
        fragment.arguments = bundleOf("bundle_benchmark_sets" to 1, "bundle_benchmark_score" to BenchmarkData.score())
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
