/*
 * Runs one spelling contest, from an intro screen through a quiz to a score card. onSetup reads
 * the session and game ids, asks the system whether text-to-speech voice data is installed, shows
 * the intro fragment, subscribes to both view models and starts the contest manager. Once the
 * engine is created, onInit sets US English at a slower rate and reveals the intro's start button
 * if the contest data is also loaded. The intro fragment calls showContestFragment, and the quiz
 * fragment calls speak and then submitResult. submitResult scores the answers and submits them,
 * and the result observer opens the score card and closes this screen.
 */
package com.brasaren.language.ui.contest.spellup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.TextToSpeech.Engine
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.ui.quiz.GameScoreCardActivity
import com.google.android.material.button.MaterialButton
import app.main.core.feature.contest.spellup.ContestIntroFragment
import app.main.core.feature.contest.spellup.ContestItem
import app.main.core.feature.contest.spellup.ContestQuizFragment
import app.main.core.feature.contest.workshop.WorkshopViewModel
import app.main.core.feature.session.SessionUtils
import app.main.core.feature.quiz.QuizViewModel
import app.main.core.feature.quiz.model.ContestAnswer
import app.main.core.feature.quiz.model.ContestSubmission
import app.main.core.feature.quiz.model.result.QuizResult
import app.main.core.ui.base.BaseActivity
import app.common.data.Resource
import app.main.core.time.DateTimeHelper
import app.util.hide
import app.util.show as visible
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.util.Locale

class SpellUpContestActivity : BaseActivity(), TextToSpeech.OnInitListener, ContestIntroFragment.Listener, ContestQuizFragment.ResultActionListener, AnkoLogger {
    private var tts: TextToSpeech? = null

    private lateinit var sessionId: String
    private lateinit var gameId: String
    private lateinit var userId: String
    /**
     * This is the time at which onSetup ran. It is sent as the submission's start time, and
     * submitResult takes the end time when it is called.
     */
    private lateinit var startTime: String
    /**
     * The dialog is built once, on the first back press during the quiz, and is reused after that;
     * "yes" closes the whole activity.
     */
    private val exitDialog by lazy {
        MaterialDialog(this@SpellUpContestActivity).apply {
            title(R.string.warning)
            message(text = "You are about to cancel current contest. Are you sure you want to exit?")
            positiveButton(R.string.yes) { this@SpellUpContestActivity.finish() }
            negativeButton(R.string.no)
        }
    }

    private lateinit var workshopViewModel: WorkshopViewModel
    private lateinit var quizViewModel: QuizViewModel

    /**
     * This replaces the intro fragment in the container with the quiz, so onInit and showError no
     * longer find an intro fragment and stop touching its views.
     */
    override fun showContestFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, ContestQuizFragment())
        transaction.commit()
    }

    /**
     * The contest items are only logged here; the contest items themselves are not used by this
     * observer.
     */
    private val workshopObserver = Observer<Resource<List<ContestItem>>> {
        info(it.toString())
    }

    /**
     * The score is passed to the score card as a String extra under "score", and this screen
     * finishes so that back does not return to a submitted contest.
     */
    private val quizObserver = Observer<QuizResult> {
        val score = it.attributes.score.toString()
        startActivity<GameScoreCardActivity>("score" to score)
        finish()
    }

    override fun onSetup(savedInstanceState: Bundle?) {
        startTime = DateTimeHelper.now()
        userId = SessionUtils.getUserId(this).toString()
        // Both extras are required: a launch without "session_id" or "game_id" throws here. They
        // must also be numeric, because submitResult parses them with toInt.
        sessionId = intent.getStringExtra("session_id")!!
        gameId = intent.getStringExtra("game_id")!!

        workshopViewModel = ViewModelProviders.of(this)[WorkshopViewModel::class.java]
        quizViewModel = ViewModelProviders.of(this)[QuizViewModel::class.java]

        // Asks the TTS engine whether voice data is installed; answered in onActivityResult
        val checkTtsIntent = Intent(Engine.ACTION_CHECK_TTS_DATA)
        startActivityForResult(checkTtsIntent, 1001)

        // On recreation the container already holds the restored fragment, so only a fresh start
        // installs the intro.
        if (savedInstanceState == null) {
            val fragment = ContestIntroFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment)
            transaction.commit()
        }
        workshopViewModel.contestItems().observe(this, workshopObserver)
        quizViewModel.results.observe(this, quizObserver)
        // This hides the progress bar that submitResult shows, so a failed submission leaves the
        // quiz usable and shows a toast.
        quizViewModel.failure.observe(this) {
            findViewById<View>(R.id.progressBar).hide()
            toast(R.string.err_something_wrong)
        }

        workshopViewModel.contestManager.start(userId, sessionId, gameId)
    }

    override fun speak(word: String) {
        with(tts) {
            this?.stop()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Queue mode 0 is QUEUE_FLUSH, which together with the stop call above drops any
                // word still being spoken. If the engine is not ready yet, the safe calls make
                // this do nothing.
                this?.speak(word, 0, null, null)
            } else {
                this?.speak(word, 0, null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (resultCode == Engine.CHECK_VOICE_DATA_PASS) {
                // The activity is its own init listener, so the engine reports back through
                // onInit.
                tts = TextToSpeech(this, this)
            } else {
                // Without voice data no engine is created. This offers the system's TTS data
                // installer instead, and the start button stays hidden.
                MaterialDialog(this).show {
                    title(text = "Install TTS?")
                    message(text = "Your device is missing text to speech engine. Do you want to install?")
                    positiveButton(R.string.ok) { launchTtsInstall(this@SpellUpContestActivity) }
                    negativeButton(R.string.cancel) { it.dismiss() }
                }
            }
        }
    }

    override val layout: Int
        get() = R.layout.common_container

    override val menuId: Int
        get() = 0

    override fun onBackPressed() {
        // Leaving mid-quiz needs confirmation; from the intro or any other state back behaves
        // normally. The isShowing check keeps repeated presses from stacking the dialog.
        if (supportFragmentManager.findFragmentById(R.id.container) is ContestQuizFragment) {
            if (!exitDialog.isShowing) {
                exitDialog.show()
            }
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        fun launchTtsInstall(activity: SpellUpContestActivity) {
            activity.startActivity(Intent(Engine.ACTION_INSTALL_TTS_DATA))
        }
    }

    override fun onDestroy() {
        // The engine is stopped and shut down to release it, and the field is cleared so a late
        // speak call does nothing.
        tts?.let {
            it.stop()
            it.shutdown()
            tts = null
        }
        super.onDestroy()
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            tts?.let {
                val result = it.setLanguage(Locale.US)
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    showError("Language not supported")
                } else {
                    // A rate of 0.7 is below the normal rate of 1.0, which slows each word down
                    // for spelling.
                    tts?.setSpeechRate(0.7f)
                    val fragment = supportFragmentManager.findFragmentById(R.id.container)
                    if (fragment is ContestIntroFragment) {
                        fragment.ttsReady = true
                        // The start button appears only once both the contest data and TTS are ready
                        if (fragment.dataLoaded) {
                            fragment.requireView().findViewById<ProgressBar>(R.id.contestLoading).hide()
                            fragment.requireView().findViewById<TextView>(R.id.errorMessage).hide()
                            fragment.requireView().findViewById<MaterialButton>(R.id.btnStartContest).visible()
                        }
                    }
                }
            } ?: showError("Text to speech not initialized")
        } else {
            showError("Text to speech initialization failed")
        }
    }


    /**
     * Errors can only be shown on the intro fragment. Once the quiz has replaced it, the message
     * is silently dropped.
     */
    private fun showError(msg: String) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is ContestIntroFragment) {
            fragment.requireView().findViewById<ProgressBar>(R.id.contestLoading).hide()
            fragment.requireView().findViewById<MaterialButton>(R.id.btnStartContest).hide()
            fragment.requireView().findViewById<TextView>(R.id.errorMessage).visible()
            fragment.requireView().findViewById<TextView>(R.id.errorMessage).text = msg
        }
    }

    /**
     * Each entry in the view model's answers maps a word item to the typed input, and each entry
     * becomes one ContestAnswer.
     */
    override fun submitResult() {
        val endTime = DateTimeHelper.now()
        val answers = arrayListOf<ContestAnswer>()
        workshopViewModel.answers.forEach { wordAnswer ->
            ContestAnswer().also {
                it.input = wordAnswer.value
                it.word = wordAnswer.key.word
                it.wordId = wordAnswer.key.id
                // A correctly spelled word is worth 10 points
                it.score = when (wordAnswer.value) {
                    // The comparison is exact and case-sensitive. For example, with three words
                    // where "apple" is typed for "apple", "Apple" is typed for "apple" and one
                    // other word is also typed correctly, the scores are 10, 0 and 10, for 20 in
                    // total.
                    wordAnswer.key.word -> {
                        10
                    }
                    else -> {
                        0
                    }
                }
            }.let { answer -> answers.add(answer) }
        }

        val submission = ContestSubmission().apply {
            // These toInt calls throw NumberFormatException if an id string is not a plain
            // integer.
            this.sessionId = this@SpellUpContestActivity.sessionId.toInt()
            this.gameId = this@SpellUpContestActivity.gameId.toInt()
            this.userId = this@SpellUpContestActivity.userId.toInt()
            this.startTime = this@SpellUpContestActivity.startTime
            this.endTime = endTime
            this.answers = answers
        }

        quizViewModel.submit(submission)
        // The spinner stays visible until either the result observer finishes the screen or the
        // failure observer hides it.
        findViewById<View>(R.id.progressBar).visible()
    }
}
