/*
 * Runs one assessment session. It reads the assessment type, activity and content from intent
 * extras and loads questions through the view model's repository, downloading a reading text first
 * when the type has one. It then swaps fragments into the assessment container, moving from the
 * question list to a type-specific question screen and finally to a result screen. LiveData
 * observers registered in initView feed question lists, coin responses and answer-submission
 * responses back into the screen. A one-second Handler loop counts elapsed seconds until
 * showResult or onDestroy removes its callbacks, and showResult passes that count on with the
 * result. Question and answer state is read from AssessmentActions rather than held here.
 */
package com.brasaren.language.ui.assessment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.lang.learning.core.model.QuestionListData
import app.lang.learning.core.model.assessment.AssessmentResult
import app.lang.learning.core.model.assessment.AssessmentType
import app.lang.learning.core.ui.BaseActivity
import app.lang.learning.feature.assessment.AssessmentStatusRequest
import app.assessment.ui.AssessmentView
import app.lang.learning.feature.assessment.ConfirmSubmitAction
import app.assessment.ui.DismissDialogClickListener
import app.assessment.ui.QuestionFragment
import app.assessment.ui.ShowFeedbackFragmentAction
import app.assessment.ui.ShowOptionsFragmentAction
import app.assessment.ui.SubmitClickListener
import app.lang.learning.feature.assessment.data.AnswerErrorConsumer
import app.lang.learning.feature.assessment.data.AnswerSubmitCallback
import app.lang.learning.feature.assessment.data.AnswerSuccessConsumer
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.lang.learning.feature.assessment.data.AssessmentViewModel
import app.lang.learning.feature.assessment.data.QuestionListCallback
import app.lang.learning.feature.assessment.data.TextLoadFailedConsumer
import app.lang.learning.feature.assessment.data.TextLoadedConsumer
import app.lang.learning.feature.assessment.data.coins.CoinsResponse
import app.lang.learning.feature.assessment.question.AssessmentTypeFragment
import app.lang.learning.feature.assessment.question.DescriptiveQuestionFragment
import app.lang.learning.feature.assessment.question.FillBlankFragment
import app.lang.learning.feature.assessment.question.FillBlankGrammarFragment
import app.lang.learning.feature.assessment.result.ResultFragment
import app.lang.learning.feature.assessment.result.ResultFragment2
import app.content.model.ActivityItem
import app.lang.learning.feature.progress.remote.request.AssessmentStatusData
import app.lang.learning.feature.util.PreferenceUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.ui.assessment.services.AssessmentResultJobService
import com.brasaren.language.ui.assessment.services.AssessmentStatusService
import common.android.base.util.ext.buildPayload
import app.util.applyTint as color
import app.util.hide
import app.util.isOnline
import app.util.show
import app.util.toast
import com.bumptech.glide.Glide
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject
import okhttp3.ResponseBody
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Collections

/**
 * Implements the AssessmentView callbacks isProcessing, loadContent, showResultPage and
 * showMessage. Whichever fragment currently sits in R.id.assessment_container decides what the
 * back button and the submit button do.
 */
class AssessmentActivity : BaseActivity<AssessmentViewModel>(), AssessmentView,
    QuestionFragment.QuestionListener, ResultFragment2.ViewModelInitializer {
    val activity: AssessmentActivity get() = this

    override fun getLayout(): Int = R.layout.activity_assessment

    override fun getMenuRes(): Int = 0

    /**
     * Percentage from the latest showResult call. showCoinsDialog compares it against the coin
     * thresholds, so it stays 0 until a result has been shown.
     */
    private var score: Int = 0
    /**
     * Incremented once per timer tick. startTimer never resets it, so restarting the timer keeps
     * counting from the current value. Its value when showResult runs is scheduled and shown.
     */
    private var elapsedSeconds = 0
    private var timerHandler: Handler? = null
    /**
     * Wall-clock milliseconds captured when initView runs.
     */
    var startTimeMillis: Long = 0
    /**
     * Read from an intent extra and false when the extra is absent. Combined with a percentage
     * above 85 in showResult, it triggers a status request.
     */
    private var hasCompletedAssessment = false
    /**
     * mActivity, mContent and mAssessmentType are assigned from the extras that createIntent puts.
     * Reading them before initView has run throws.
     */
    lateinit var mActivity: ActivityItem
    lateinit var mContent: ActivityItem.ActivityContent
    private lateinit var mAssessmentType: AssessmentType
    /**
     * Description text of the loaded question list. It stays empty until showQuestionList runs and
     * is handed to the fill-in-the-blank fragments in loadContent.
     */
    var answerText = ""

    /**
     * Only toggles the visibility of the progress bar; it does not track any state.
     */
    override fun isProcessing(value: Boolean) {
        val view = findViewById<ProgressBar>(R.id.assessmentProgressBar)
        if (value) {
            view.show()
        } else {
            view.hide()
        }
    }

    /**
     * Branches on the raw type string. Match and list types, and "RS", do their work on a
     * background thread through doAsync and post an action back to the UI thread. Every other type
     * replaces the container synchronously. The submit button is shown in all cases.
     */
    override fun loadContent() {
        with(mAssessmentType.type) {
            when (this) {
                "MTF_SN", "MTF_UN", "MTF", "LIST_GR_VOC" -> {
                    // The progress bar is turned on here; it is left to the posted action to
                    // continue from there.
                    isProcessing(true)
                    this@AssessmentActivity.doAsync {
                        val result = AssessmentActions.getMatchPairs()
                        // The pairs are loaded off the main thread, and the feedback action then
                        // runs on the UI thread with them.
                        uiThread(ShowFeedbackFragmentAction(this@AssessmentActivity, result))
                    }
                }
                "Descriptive Question", "Answer the questions(3 marks)", "ShortQuestion_WRITING", "Answer the questions(2 marks)" -> {
                    // Needs at least one question in AssessmentActions.questions, because first()
                    // throws on an empty list.
                    startTimer()
                    (DescriptiveQuestionFragment.newInstance(
                        AssessmentActions.questions.first(),
                        mAssessmentType.type
                    )).let {
                        supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.assessment_container, it)
                            .commit()
                    }
                }
                "RS" -> {
                    isProcessing(true)
                    this@AssessmentActivity.doAsync {
                        // Shuffles the first question's option list in place, so the new order
                        // also holds for anything else that later reads AssessmentActions.
                        Collections.shuffle(AssessmentActions.questions.first().options)
                        uiThread(
                            ShowOptionsFragmentAction(
                                this@AssessmentActivity,
                                AssessmentActions.questions.first().options
                            )
                        )
                    }
                }
                "FTB_GR_VOC" -> {
                    startTimer()
                    (FillBlankGrammarFragment.newInstance(answerText)).let {
                        supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.assessment_container, it)
                            .commit()
                    }
                }
                "FTB_UN_OPTIONS", "FTB_WRITING_OPTIONS", "FTB_GR_VOC_WITH_OPTION" -> {
                    startTimer()
                    (FillBlankFragment.newInstance(answerText)).let {
                        supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.assessment_container, it)
                            .commit()
                    }
                }
                else -> {
                    // "Short Question" is the only type in this fallback branch that runs without
                    // a visible timer.
                    if (mAssessmentType.type != "Short Question") {
                        startTimer()
                    }
                    (AssessmentTypeFragment().apply {
                        // The type string travels to the fragment under this bundle key.
                        arguments = bundleOf("com.brasaren.language:BUNDLE_EXTRA_ASSESSMENT_TYPE" to mAssessmentType.type)
                    }).let {
                        supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.assessment_container, it)
                            .commit()
                    }
                }
            }
        }

        findViewById<TextView>(R.id.assessmentSubmit).show()
    }

    /**
     * Back handling depends on the visible fragment. QuestionFragment and ResultFragment use the
     * default behaviour, which pops the back stack entry that showResultPage adds. ResultFragment2
     * closes the activity. Anything else asks for confirmation first.
     */
    override fun onBackPressed() {
        with(supportFragmentManager.findFragmentById(R.id.assessment_container)) {
            when (this) {
                is QuestionFragment, is ResultFragment -> {
                    super.onBackPressed()
                }
                is ResultFragment2 -> {
                    finish()
                }
                else -> {
                    MaterialDialog(this@AssessmentActivity).show {
                        title(text = "Cancel assessment")
                        message(text = "Do you want to go back without completing the assessment?")
                        positiveButton(text = "Yes") {
                            finish()
                        }
                        // "No" only dismisses the dialog, leaving the assessment and its timer
                        // running.
                        negativeButton(text = "No") {}
                    }
                }
            }
        }
    }

    /**
     * The result page is added to the back stack, so pressing back returns to the previous
     * question screen instead of leaving.
     */
    override fun showResultPage() {
        (ResultFragment.newInstance(AssessmentActions.questions)).let {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.assessment_container, it)
                .addToBackStack(null)
                .commit()
        }
    }
    /**
     * The toast is raised through an extension on the progress bar view, using its context.
     */
    override fun showMessage(messageRes: Int) {
        findViewById<ProgressBar>(R.id.assessmentProgressBar).toast(messageRes)
    }

    /**
     * Removes any pending tick from an earlier handler so that only one loop runs. The new
     * Handler() binds to the looper of the calling thread, and the first tick fires after 1000 ms.
     */
    fun startTimer() {
        findViewById<TextView>(R.id.assessmentTimer).show()
        timerHandler?.let {
            it.removeCallbacks(timerRunnable)
            timerHandler = null
        }

        timerHandler = Handler()
        timerHandler?.postDelayed(timerRunnable, 1000)
    }


    /**
     * Built when the activity object is constructed, so the same instance is used both to post and
     * to remove callbacks.
     */
    private val timerRunnable = Runnable {
        updateTimer()
    }

    /**
     * Drops the pending tick so the loop stops touching views after the activity is gone.
     */
    override fun onDestroy() {
        timerHandler?.removeCallbacks(timerRunnable)
        super.onDestroy()
    }

    /**
     * Formats the count before incrementing it, so the first tick shows 00:00. For example, 125
     * shows "02:05", and 3725 gives hours 1, minutes 2 and seconds 5, which shows "01:02:05".
     * Minutes wrap at 60 because of the % 60.
     */
    private fun updateTimer() {
        val textView = findViewById<TextView>(R.id.assessmentTimer)
        val minutes = elapsedSeconds / 60 % 60
        val seconds = elapsedSeconds % 60
        val hours = elapsedSeconds / 3600
        elapsedSeconds++
        val numberFormat = DecimalFormat("00")

        textView.text =
            if (hours == 0) {
                "${numberFormat.format(minutes)}:${numberFormat.format(seconds)}"
            } else {
                "${numberFormat.format(hours)}:${numberFormat.format(minutes)}" +
                        ":${numberFormat.format(seconds)}"
            }

        // Each tick schedules the next one, so the timer runs until the callbacks are removed or
        // the handler is replaced; showResult and onDestroy remove them.
        timerHandler?.postDelayed(timerRunnable, 1000)
    }


    /**
     * Asks for confirmation. Only "Yes" runs ConfirmSubmitAction; "No" just closes the dialog.
     */
    private fun showSubmitDialog() {
        MaterialDialog(this).show {
            title(text = "Submit assessment")
            message(text = "Are you sure you want to finish taking assessment?")
            positiveButton(text = "Yes", click = ConfirmSubmitAction(this@AssessmentActivity))
            negativeButton(text = "No") { }
        }
    }

    override fun initView(bundle: Bundle?) {
        // On versions before Lollipop the progress bar is tinted white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById<ProgressBar>(R.id.assessmentProgressBar).color(android.R.color.white)
        }

        // The extras are read before the observers and the load begin, because the question
        // callbacks and observers depend on mAssessmentType.
        startTimeMillis = Calendar.getInstance().timeInMillis
        mAssessmentType = intent.getParcelableExtra("com.brasaren.language:EXTRA_ASSESSMENT_TYPE")
        mContent = intent.getParcelableExtra("com.brasaren.language:EXTRA_ASSESSMENT_CONTENT")
        mActivity = intent.getParcelableExtra("com.brasaren.language:EXTRA_ACTIVITY")
        hasCompletedAssessment =
            intent.getBooleanExtra("com.brasaren.language:EXTRA_HAS_COMPLETED_ASSESSMENT", false)

        viewModel = ViewModelProviders.of(this).get(AssessmentViewModel::class.java)

        // All three observers are bound to this activity's lifecycle, so they deliver only while
        // it is active.
        viewModel.questionListData.observe(this, questionListObserver)
        viewModel.coinsData.observe(this, coinsObserver)
        viewModel.answerResponse.observe(this, jsonObserver)

        // Processing is switched on before either loading path starts.
        viewModel.setProcessing(true)
        viewModel.repository.run {

            // The same QuestionListCallback, wrapping the view model, serves both the text path
            // and the direct question path.
            val callback = QuestionListCallback(this@AssessmentActivity.viewModel)

            // Some assessment types need their reading text downloaded before the questions
            if (mAssessmentType.hasText()) {
                // The text is read on the io scheduler, and both consumers run on the main thread
                // with the repository, the type and the callback.
                downloadService.readText(mAssessmentType.textPath())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        TextLoadedConsumer(this, mAssessmentType, callback),
                        TextLoadFailedConsumer(this, mAssessmentType, callback)
                    )
                    .also { CompositeDisposable().add(it) }
            } else {
                // When the type has no reading text, an empty string is passed as the text.
                getQuestionList("", mAssessmentType, callback)
            }
        }

        // Descriptive types enforce a word limit before confirming; every other fragment goes
        // straight to the confirmation dialog.
        findViewById<TextView>(R.id.assessmentSubmit).setOnClickListener {

            with(supportFragmentManager.findFragmentById(R.id.assessment_container)) {
                when (this) {
                    is DescriptiveQuestionFragment -> {

                        // The count is read from DescriptiveQuestionFragment's static state, not
                        // from the visible instance.
                        val wordCount = DescriptiveQuestionFragment.wordCount
                        when (mAssessmentType.type) {
                            "Answer the questions(3 marks)" -> {

                                // For the 3-mark type, 26 or more words show a toast and return
                                // without a dialog, while 25 words still reach the dialog.
                                if (wordCount > 25) {
                                    Toast.makeText(this@AssessmentActivity,"You have exceeded your words limit.",Toast.LENGTH_SHORT).show()
                                    return@setOnClickListener
                                }
                                else
                                {
                                    showSubmitDialog()
                                }
                            }

                            "Answer the questions(2 marks)" -> {

                                // For the 2-mark type the limit is 15 words, so 16 words are
                                // refused.
                                if (wordCount > 15) {
                                    Toast.makeText(this@AssessmentActivity,"You have exceeded your words limit.",Toast.LENGTH_SHORT).show()
                                    return@setOnClickListener
                                }
                                else
                                {
                                    showSubmitDialog()
                                }
                            }

                            else -> {
                                showSubmitDialog()
                            }
                        }



                    }

                    else -> {
                        showSubmitDialog()
                    }
                }
            }
        }
    }

    /**
     * The response body is parsed into a JSONObject and the result is discarded; a body that is
     * not valid JSON is ignored.
     */
    private fun logResponse(jsonObject: ResponseBody?) {
        // A null body is skipped. string() consumes the body while the JSON is parsed.
        jsonObject?.let {
            try {
                JSONObject(it.string())
            } catch (ex: JSONException) {
            }

        }
    }

    /**
     * Receives viewModel.answerResponse, which initView registers.
     */
    private val jsonObserver = Observer<ResponseBody?> { logResponse(it) }


    companion object {
        /**
         * The extra keys here must match the ones initView reads. JvmStatic lets Java callers use
         * AssessmentActivity.createIntent directly.
         */
        @JvmStatic
        fun createIntent(context: Context, assessmentType: AssessmentType,
                         activity: ActivityItem, content: ActivityItem.ActivityContent,
                         hasCompletedAssessment: Boolean): Intent = context.intentFor<AssessmentActivity>(

            "com.brasaren.language:EXTRA_ASSESSMENT_TYPE" to assessmentType,
            "com.brasaren.language:EXTRA_ACTIVITY" to activity,
            "com.brasaren.language:EXTRA_ASSESSMENT_CONTENT" to content,
            "com.brasaren.language:EXTRA_HAS_COMPLETED_ASSESSMENT" to
                    hasCompletedAssessment
        )
    }

    /**
     * Records the score, submits the answers when online, stops the timer, hides the session
     * controls, may schedule background work, and then shows ResultFragment2. The steps after the
     * online check run whether or not a submission was made.
     */
    fun showResult(result: AssessmentResult) {
        score = result.percentage()

        val statusList = mutableListOf<AssessmentStatusData>()
        // Builds one record per entry in AssessmentActions.answers, using the entry's key as the
        // question and its value as the chosen answer, with status "1".
        for(entry in AssessmentActions.answers.entries)
        {
            statusList.add(AssessmentStatusData().apply {
                status = "1"
                questionId = entry.key.id
                answer = entry.value.text
                assessmentId = mAssessmentType.id
                // The user id from preferences is converted to a String for the request.
                userId = PreferenceUtils.getUserId(this@AssessmentActivity).toString()
                answerId = entry.value.id
            })
        }


        // When offline, only the toast appears and no answers are sent, but the rest of showResult
        // still runs.
        if(this@AssessmentActivity.isOnline())
        {
            viewModel.run {
                setProcessing(true)
                repository.run {

                    val callback = AnswerSubmitCallback(this@AssessmentActivity.viewModel)
                    assessmentService.answerQuestions(statusList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AnswerSuccessConsumer(callback), AnswerErrorConsumer(callback))
                        .also { CompositeDisposable().add(it) }
                }

            }
        }
        else
        {
            val toast = Toast.makeText(
                this,
                "Please check your internet connection", Toast.LENGTH_SHORT)
            toast.show()
        }


        // The timer stops here, so elapsedSeconds is fixed before it is scheduled and passed to
        // the result fragment.
        timerHandler?.removeCallbacks(timerRunnable)
        findViewById<TextView>(R.id.assessmentTimer).hide()
        findViewById<ImageButton>(R.id.assessmentDesc).hide()
        findViewById<TextView>(R.id.assessmentSubmit).hide()


        // Work is scheduled only for an activity that is not yet completed. The ids are converted
        // to Int, and a null assessment type id throws at the !! assertion.
        with(mActivity) {
            if (!isCompleted()) {
                AssessmentResultJobService.schedule(
                    this@AssessmentActivity,
                    mContent.id.toInt(),
                    id.toInt(),
                    mAssessmentType.id!!.toInt(),
                    elapsedSeconds,
                    result.percentage()
                )

                // A percentage of 86 with the completion flag set enqueues a status request built
                // from the current Calendar time; a percentage of exactly 85 does not.
                if (hasCompletedAssessment && result.percentage() > 85) {
                    val userId = PreferenceUtils.getUserId(this@AssessmentActivity)
                    val instance = Calendar.getInstance()
                    AssessmentStatusService.enqueue(this@AssessmentActivity, buildPayload(
                        AssessmentStatusRequest(this@AssessmentActivity, instance, "c", userId)))
                }
            }
        }
        (ResultFragment2.newInstance(mContent, result, elapsedSeconds)).let {

            // Replaced without a back stack entry, so back on this screen reaches the
            // ResultFragment2 branch of onBackPressed and finishes.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.assessment_container, it)
                .commit()
        }
    }


    /**
     * Asserts that the coins response is non-null and hands it to showCoinsDialog.
     */
    private val coinsObserver = Observer<CoinsResponse?> { showCoinsDialog(it!!) }

    /**
     * Receives viewModel.questionListData and forwards it to showQuestionList.
     */
    private val questionListObserver =
        Observer<QuestionListData?> { showQuestionList(it) }


    /**
     * Shows the dialog only when the status is "success", coins are present and score is at least
     * 50. For example, a score of 72 shows "3 coins", and any score of 90 or above falls to the
     * 5-coin text.
     */
    private fun showCoinsDialog(result: CoinsResponse) {
        result.let {
            if(it.attributes.status == "success")
            {
                if(it.responseList.toString()!=null) {
                    if(it.responseList.coins!=null && score >= 50)
                    {
                        var dialog = Dialog(this)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent);
                        // The dialog window is sized to 70% of the screen's width and height.
                        val width = (resources.displayMetrics.widthPixels * 0.70).toInt()
                        val height = (resources.displayMetrics.heightPixels * 0.70).toInt()
                        dialog.setContentView(R.layout.dialog_add_coins);
                        dialog.window?.setLayout(width, height);

                        val cancelButton = dialog.findViewById<View>(R.id.imv_close) as ImageView
                        val ImageView = dialog.findViewById<View>(R.id.imageAddCoin) as ImageView
                        val earnedCoins = dialog.findViewById<View>(R.id.txtEarnedCoins) as TextView

                        // Glide plays the raw resource as an animated GIF in the dialog image.
                        Glide.with(this).asGif().load(R.raw.addcoins).into(ImageView)

                        // The score range decides how many coins are shown as earned
                        if (score in 50..59) {
                            earnedCoins.text = "You have earn 1 coin"
                        } else if (score in 60..69) {
                            earnedCoins.text = "You have earn 2 coins"
                        } else if (score in 70..79) {
                            earnedCoins.text = "You have earn 3 coins"
                        } else if (score in 80..89) {
                            earnedCoins.text = "You have earn 4 coins"
                        } else {
                            earnedCoins.text = "You have earn 5 coins"
                        }


                        // The close button dismisses the dialog, and touching outside it also
                        // cancels it.
                        cancelButton.setOnClickListener(DismissDialogClickListener(dialog))

                        dialog.show()
                    }

                }
            }
        }
    }


    /**
     * A null list or an empty question list only shows err_empty_data. Otherwise the description
     * is stored, the description button may be shown, the questions are stored, and a
     * QuestionFragment replaces the container.
     */
    private fun showQuestionList(questionListData: QuestionListData?) {

        questionListData?.let {

            if (it.questions.isNotEmpty()) {
                answerText = it.description
                if (answerText.isNotEmpty()) {
                    // The description button appears only when the description is non-empty and
                    // the type is outside this list.
                    if(
                        mAssessmentType.type != "FTB" &&
                        mAssessmentType.type != "CTS" &&
                        mAssessmentType.type != "FTB_UN" &&
                        mAssessmentType.type != "FTB_SN" &&
                        mAssessmentType.type != "FTB_GR_VOC" &&
                        mAssessmentType.type != "FTB_GR_VOC_WITH_OPTION" &&
                        mAssessmentType.type != "FTB_UN_OPTIONS" &&
                        mAssessmentType.type != "FTB_WRITING_OPTIONS" &&
                        mAssessmentType.type != "LIST_GR_VOC"
                    ) {

                        findViewById<ImageButton>(R.id.assessmentDesc).run {
                            show()
                            // The description button reuses SubmitClickListener with this
                            // activity.
                            setOnClickListener(SubmitClickListener(this@AssessmentActivity))
                        }
                    }
                }
                // The questions are stored before QuestionFragment is created, so later calls that
                // read AssessmentActions.questions find this list.
                AssessmentActions.updateQuestions(it.questions)

                QuestionFragment.newInstance(
                    mAssessmentType,
                    true
                ).let {
                    supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.assessment_container, it)
                        .commit()
                }
            }
            else {
                showMessage(R.string.err_empty_data)
            }
        } ?: showMessage(R.string.err_empty_data)


    }
}
