/*
 * Shows either a suggestion list or a question-paper list in one container, picked by an int extra
 * on the launching intent: 1001 selects suggestions, and any other value, including the default
 * 2002, selects question papers. The question-paper fragment takes a CurriculumViewModel scoped to
 * the host activity. It asks that model's loader to load the paper on start and on swipe refresh,
 * and observes the questionPaper LiveData. Loading drives the refresh spinner, success refills the
 * adapter's list, and failure shows a toast plus an empty-state message. A suggestion picked in
 * SuggestionFragment returns through the listener callback and opens MediaViewerActivity.
 */
package com.brasaren.language.ui.exam

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.data.Resource
import app.main.language.base.activity.BaseActivity
import app.main.language.base.fragment.BaseFragment
import app.content.model.ActivityItem
import app.main.language.feature.curriculum.detail.CurriculumViewModel
import app.main.language.feature.curriculum.detail.QuestionPaperFile
import com.brasaren.language.ui.exam.ItemClickHandler
import app.exam.questionpaper.SuggestionFragment
import app.main.language.feature.exam.model.QuestionPaper
import com.brasaren.language.R
import com.brasaren.language.ui.viewer.MediaActivity
import com.brasaren.language.ui.viewer.MediaViewerActivity
import app.util.string as getStringRes
import app.util.hide
import app.util.inflate
import app.util.setDrawableTop as setDrawable
import app.util.show
import app.util.toast as showToast
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_question_bank_item.view.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ExamCenterActivity : BaseActivity(), SuggestionFragment.OnSuggestionContentSelectedListener {

    override fun onSuggestionContentSelected(content: QuestionPaperFile) {
        // The chosen file travels as an intent extra under the suggestion key, so
        // MediaViewerActivity must read that same key.
        startActivity(intentFor<MediaViewerActivity>("com.brasaren.language:EXTRA_SELECTED_SUGGESTION" to content))
    }

    override fun onCreate2(savedInstanceState: Bundle?) {
        setupToolbar()
        // 1001 shows suggestions, any other mode shows question papers
        val examCenterMode = intent.getIntExtra("com.brasaren.language:EXTRA_EXAM_CENTER_MODE", 2002)
        supportActionBar?.title = when (examCenterMode) {
            1001 -> getStringRes(R.string.title_fragment_suggestion)
            else -> getStringRes(R.string.title_fragment_question_paper)
        }
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second fragment in common_container.
        if (savedInstanceState == null) {
            val commonFragment = when (examCenterMode) {
                1001 -> SuggestionFragment()
                else -> QuestionPaperListFragment()
            }
            supportFragmentManager.beginTransaction().add(R.id.common_container, commonFragment).commit()
        }
    }

    override fun getMenu2(): Int = 0

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    /**
     * Its view model is fetched from the activity's ViewModelProvider in onCreate, so it outlives
     * this fragment's view and is the same instance other fragments of this activity would get.
     */
    class QuestionPaperListFragment : BaseFragment<CurriculumViewModel>(), SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            val viewModel = mViewModel
            // Reloads the paperId and curriculumId already held by the view model; the result
            // arrives through paperObserver, not as a return value.
            viewModel.loader.load(viewModel.paperId, viewModel.curriculumId)
        }

        override fun showMessage(messageId: Int) = showToast(messageId)

        override fun isProcessing(isProcessing: Boolean) {
            commonSwipeRefresh.isRefreshing = isProcessing
        }

        /**
         * Last successfully loaded paper. It stays null until the first Success, and a later
         * Failure does not clear it.
         */
        private var currentPaper: QuestionPaper? = null

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            val questionBankResult = mViewModel.questionPaper
            // LiveData rejects an observer that is already bound to a different owner, so it is
            // detached before being bound to this fragment.
            questionBankResult.removeObserver(paperObserver)
            questionBankResult.observe(this, paperObserver)
        }

        private val paperObserver = Observer<Resource<QuestionPaper>> { result ->
            when (result) {
                is Resource.Loading -> isProcessing(result.isLoading)

                is Resource.Success -> {
                    // Stored so the row click lambda can pass the paper's activityItem along with
                    // the tapped content.
                    currentPaper = result.data
                    val paperOnly = result.data.contents
                    commonMessage.hide()
                    commonList.show()
                    // The cast relies on onViewCreated having installed a QuestionBankAdapter;
                    // onActivityCreated, where observation starts, runs after onViewCreated.
                    val questionBankAdapter = commonList.adapter as QuestionBankAdapter
                    // The list is cleared and refilled in place because contents is a val held by
                    // the adapter; notifyDataSetChanged then rebinds every row, as no diff is
                    // computed.
                    questionBankAdapter.contents.clear()
                    questionBankAdapter.contents.addAll(paperOnly)
                    questionBankAdapter.notifyDataSetChanged()
                }

                is Resource.Failure -> {
                    // Connection and timeout errors map to the no-internet text, and
                    // UnknownHostException maps to the server-host text. Any other error, such as
                    // a parse failure, falls to err_empty_data.
                    val messageId = when (result.error) {
                        is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                        else -> com.brasaren.myelsalib.R.string.err_empty_data
                    }
                    // The toast names the cause, while the list area always shows the same
                    // empty-question-bank text and icon.
                    showMessage(messageId)
                    commonList.hide()
                    commonMessage.show()
                    commonMessage.text = getStringRes(R.string.err_empty_question_bank)
                    commonMessage.setDrawable(R.drawable.ic_writing_white_24dp)
                }
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Opens the tapped content of the loaded paper, or reports that no paper is loaded
            val paperAdapter = QuestionBankAdapter {
                val paper = currentPaper
                val context = this.context
                // context is null once the fragment is detached, so both checks are needed before
                // starting an activity.
                if (paper != null && context != null) {
                    context.startActivity<MediaActivity>(
                        "com.brasaren.language:EXTRA_ACTIVITY" to paper.activityItem,
                        "com.brasaren.language:EXTRA_ACTIVITY_CONTENT" to it
                    )
                } else {
                    showMessage(R.string.err_empty_data)
                }
            }
            with(commonList) {
                // Tells RecyclerView that content changes never resize the list itself, which
                // skips some layout passes.
                setHasFixedSize(true)
                layoutAnimation = AnimationUtils.loadLayoutAnimation(this@QuestionPaperListFragment.context, R.anim.anim_layout_fade_in)
                layoutManager = LinearLayoutManager(this@QuestionPaperListFragment.context)
                adapter = paperAdapter
            }
            // Pulling down calls onRefresh on this fragment.
            commonSwipeRefresh.setOnRefreshListener(this)
        }

        override fun onStart() {
            super.onStart()
            val viewModel = mViewModel
            // Runs every time the fragment starts, so returning from MediaActivity loads the paper
            // again.
            viewModel.loader.load(viewModel.paperId, viewModel.curriculumId)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            activity?.let {
                // When activity is null, no view model is assigned here.
                mViewModel = ViewModelProviders.of(it).get(CurriculumViewModel::class.java)
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun getMenu(): Int = 0

        override fun getLayout(): Int = R.layout.common_list

        /**
         * contents starts empty and is filled only by paperObserver; itemClick is handed to every
         * view holder the adapter creates.
         */
        class QuestionBankAdapter(val contents: ArrayList<ActivityItem.ActivityContent> = arrayListOf(), val itemClick: (ActivityItem.ActivityContent) -> Unit) : RecyclerView.Adapter<QuestionBankAdapter.QuestionBankViewHolder>()  {
            override fun getItemCount(): Int = contents.size

            override fun onBindViewHolder(holder: QuestionBankViewHolder, position: Int) {
                val item = contents[position]
                with(holder.itemView) {
                    questionBankName.text = item.name
                }
                // A new listener is set on every bind because recycled holders show different
                // items, and the handler must point at the current one.
                holder.itemView.setOnClickListener(ItemClickHandler(item, holder))
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionBankViewHolder {
                return QuestionBankViewHolder(parent.inflate(R.layout.item_question_bank_item), itemClick)
            }

            /**
             * Keeps the adapter's click callback beside the row view; the row's text field is
             * reached through the synthetic questionBankName on itemView.
             */
            class QuestionBankViewHolder(itemView: View, val itemClick: (ActivityItem.ActivityContent) -> Unit) : RecyclerView.ViewHolder(itemView)
        }
    }
}
