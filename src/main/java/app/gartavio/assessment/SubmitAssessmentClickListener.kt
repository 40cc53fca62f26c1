/*
 * Asks for confirmation before ending an assessment in a RandomQuestionActivity. Choosing "Yes"
 * stops the assessment timer and then branches on the activity's questionType. Fill-in-the-blank
 * types, and any type not listed, compute the current result off the main thread. Back on the UI
 * thread they hide the timer, description and submit controls and the swipe view, schedule
 * AssessmentResultJobService with the serialized result, and show ResultFragment2 in the
 * assessment container. Short-question types instead clear the task and restart at the dashboard,
 * and "No" only closes the dialog.
 */
package app.gartavio.assessment

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.language.main.ui.assessment.holders.MTFFragment
import app.lang.learning.feature.assessment.result.ResultFragment2
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.ui.assessment.services.AssessmentResultJobService
import com.brasaren.language.ui.dashboard.DashboardActivity
import com.brasaren.language.ui.gartavio.questionbank.RandomQuestionActivity
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread
import app.util.ViewUtils

class SubmitAssessmentClickListener(val activity: RandomQuestionActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialog = MaterialDialog(activity).apply {
            title(text = "Submit assessment")
            message(text = "Are you sure you want to finish taking assessment?")
            positiveButton(text = "Yes") {
                // Stop the assessment timer
                activity.timerHandler?.removeCallbacks(activity.timerRunnable)
                activity.timerHandler = null
                when(activity.questionType){
                    "FTB_GR_VOC", "FTB_SN", "FTB_UN"->{
                        val assessBtn:ImageButton = activity.findViewById(R.id.assessmentDesc)
                        ViewUtils.hideKeyboard(activity, assessBtn)
                        activity.isProcessing(true)
                        // The result is built on a background thread, and all view changes are
                        // kept inside uiThread because they must run on the main thread.
                        activity.doAsync {
                            val result = AssessmentActions.currentResult()
                            uiThread { _ ->
                                activity.isProcessing(false)
                                val assessBtn: TextView =  activity.findViewById(R.id.assessmentTimer)
                                ViewUtils.hide(assessBtn)
                                val btn:ImageButton =  activity.findViewById(R.id.assessmentDesc)
                                ViewUtils.hide(btn)
                                val assessBtn2:TextView = activity.findViewById(R.id.assessmentSubmit)
                                ViewUtils.hide(assessBtn2)
                                // The serialized result goes to the job service, while the same
                                // result object is passed unserialized to ResultFragment2.
                                AssessmentResultJobService.schedule(activity, 0, 0, activity.assessmentId, 0, result.serialize())
                                val swipeView: View = activity.findViewById(R.id.swipeQuestion)
                                ViewUtils.hide(swipeView)
                                val view:View = activity.findViewById(R.id.assessment_container)
                                ViewUtils.show(view)
                                val resultFragment = ResultFragment2.newInstance(null, result, activity.assessmentId)
                                val fm = activity.supportFragmentManager.beginTransaction()
                                // Replace removes whatever fragment the container held, such as
                                // the current question screen, before adding the result screen.
                                fm.replace(R.id.assessment_container, resultFragment)
                                fm.commit()
                            }
                        }
                        // Dismiss runs as soon as the background task is started, so the dialog
                        // closes before the result is ready.
                        it.dismiss()
                    }
                    "MTF_SN", "MTF_UN", "MTF", "LIST_GR_VOC"->{
                        // Nothing is submitted while the container does not hold an MTFFragment.
                        val fragment = activity.supportFragmentManager.findFragmentById(R.id.assessment_container) as? MTFFragment ?: return@positiveButton
                        val questions = fragment.questions
                        val attempts = fragment.attempts

                        it.dismiss()
                    }
                    "Short Question", "ShortQuestion_SN", "ShortQuestion_UN", "ShortQuestion_WRITING",
                    "Complete_The_Following_SN" ->{
                        // finishAffinity closes this activity and the ones below it in the task
                        // that share its affinity, before the dashboard is started.
                        activity.finishAffinity()
                        val intent = activity.intentFor<DashboardActivity>()
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                        // CLEAR_TASK only takes effect together with NEW_TASK, and the pair makes
                        // the dashboard the root of a fresh task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        activity.startActivity(intent)
                        it.dismiss()
                    }
                    else->{
                       // Any questionType not matched by the branches above, including ones added
                       // later, lands here and submits the same way as the fill-in-the-blank
                       // types.
                       activity.isProcessing(true)
                        activity.doAsync {
                            val result = AssessmentActions.currentResult()
                            uiThread { _ ->
                                activity.isProcessing(false)
                                val assessBtn: TextView =  activity.findViewById(R.id.assessmentTimer)
                                ViewUtils.hide(assessBtn)
                                val btn:ImageButton =  activity.findViewById(R.id.assessmentDesc)
                                ViewUtils.hide(btn)
                                val assessBtn2:TextView = activity.findViewById(R.id.assessmentSubmit)
                                ViewUtils.hide(assessBtn2)
                                AssessmentResultJobService.schedule(activity, 0, 0, activity.assessmentId, 0, result.serialize())
                                val swipeView: View = activity.findViewById(R.id.swipeQuestion)
                                ViewUtils.hide(swipeView)
                                val view:View = activity.findViewById(R.id.assessment_container)
                                ViewUtils.show(view)
                                val resultFragment = ResultFragment2.newInstance(null, result, activity.assessmentId)
                                val fm = activity.supportFragmentManager.beginTransaction()
                                fm.replace(R.id.assessment_container, resultFragment)
                                fm.commit()
                            }
                        }
                        it.dismiss()
                    }
                }

                }
            negativeButton(text = "No"){
                it.dismiss()
            }
        }
        // The title, message and both buttons are all configured inside apply before the dialog is
        // shown.
        dialog.show()
    }
}
