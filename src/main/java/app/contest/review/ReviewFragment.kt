/*
 * Lists assessment questions with the user's answers for review. onViewCreated takes the question
 * list and an isContestReview flag from arguments and hands them to ReviewAdapter. For a contest
 * review it sets a contest title and calls k.b on the close button. Each row bolds one '*'-marked
 * part of the question, shows the correct and given answers, numbers the row from one, and picks a
 * check or cross icon by comparing the answer with correctAnswer.
 */
package app.contest.review

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.text.inSpans
import androidx.recyclerview.widget.RecyclerView
import app.contest.assessment.model.Question
import app.core.base.BaseFragment
import com.brasaren.language.R
import kotlinx.android.synthetic.main.fragment_review.*
import kotlinx.android.synthetic.main.item_assessment_review.view.*
import o.a.b.b.g.k

/**
 * A simple [Fragment] subclass.
 */
class ReviewFragment : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_review

    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The !! throws if the list is missing, and the flag defaults to false.
            val questions = it.getParcelableArrayList<Question>("com.brasaren.language:BUNDLE_ASSESSMENT_QUESTIONS")!!
            val isContestReview = it.getBoolean("com.brasaren.language:BUNDLE_IS_CONTEST_REVIEW", false)

            reviewList.setHasFixedSize(true)
            reviewList.adapter = ReviewAdapter(questions, isContestReview)

            if (isContestReview) {
                val closeButton = imgBtnCloseReview

                k.b(closeButton)
                setTitle(R.string.title_fragment_contest_review)
            }
        }

        imgBtnCloseReview.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds a fixed list by position. onCreateViewHolder only ever builds ReviewViewHolder, so the
     * cast in onBindViewHolder always succeeds.
     */
    class ReviewAdapter(
        val questions: ArrayList<Question>,
        isContestReview: Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ReviewViewHolder(v: View) : RecyclerView.ViewHolder(v)

        override fun getItemCount(): Int = questions.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as ReviewViewHolder
            val question = questions[position]
            val answer = question.answer

            val questionTitle = itemHolder.itemView.reviewQuestion
            question.question.apply {
                val spannable = SpannableStringBuilder()

                // For example, "Pick *the verb* here" splits into "Pick ", "the verb" and " here",
                // and only "the verb" is bold. The '*' characters are dropped, and any segment
                // after index 2 stays plain.
                if (contains("*")) {
                    // the second segment between '*' markers is shown in bold
                    split("*").forEachIndexed { index, phrase ->
                        if (index == 1) //0, 1, 2
                            spannable.inSpans(StyleSpan(Typeface.BOLD)) { append(phrase) }
                        else
                            spannable.append(phrase)
                    }
                }
                else {
                    spannable.append(this)
                }

                questionTitle.text = SpannedString(spannable)
            }

            val answerView = itemHolder.itemView.reviewAnswer

            when {
                // An unanswered question still goes through the icon check below, so it gets the
                // cross unless correctAnswer equals the answer, as when both are null.
                answer.isNullOrEmpty() -> {
                    answerView.text = ""
                    k.b(answerView)
                }
                else -> {
                    k.h(answerView)

                    // Both branches build the same HTML; only the font colour of the given answer
                    // differs.
                    if (answer == question.correctAnswer) {
                        answerView.text = Html.fromHtml("Correct Answer: " + question.correctAnswer + "<br><br>" +
                                "Your Answer: " + "<font color='green'>" + answer + "</font>")
                    }
                    else {
                        answerView.text = Html.fromHtml("Correct Answer: " + question.correctAnswer + "<br><br>" +
                                "Your Answer: " + "<font color='red'>" + answer + "</font>")
                    }
                }
            }

            // For example, the first row has adapterPosition 0 and shows "1".
            val reviewCount = (holder.adapterPosition + 1).toString()
            itemHolder.itemView.reviewCount.text = reviewCount
            val reviewStatus = itemHolder.itemView.imgReviewStatus
            // The same exact == match as above chooses the icon.
            if (answer == question.correctAnswer) {
                reviewStatus.setImageResource(R.drawable.ic_check_white_24dp)
            }
            else {
                reviewStatus.setImageResource(R.drawable.ic_close_white_24dp)
            }
        }

        /**
         * There is only one item layout, so viewType is ignored.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ReviewViewHolder(k.a(parent, R.layout.item_assessment_review))
    }
}
