/*
 * Shows a list of suggested question-paper files for a class and reports how fetching them went.
 * In onCreate the fragment takes a view model shared through its host activity. Once its view
 * exists it sets up a list whose row clicks go to the host's listener, then asks the repository to
 * load suggestions for the class. Results arrive as Resource values on the view model's contents
 * LiveData, and the observer turns them into list rows, an empty-state message, the progress bar
 * or a snackbar. The host activity must implement the nested listener interface, or attaching
 * fails.
 */
package app.exam.questionpaper

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.language.R
import com.brasaren.myelsalib.R as LibR
import app.content.model.QuestionPaperFile
import app.core.ui.BaseFragment
import app.util.hide
import app.util.inflate
import app.util.string as resString
import app.util.setDrawableStart as setStartIcon
import app.util.setDrawableTop as setTopIcon
import app.util.show
import app.util.showSnackbar
import app.common.data.Resource
import app.exam.questionpaper.viewmodel.SuggestionViewModel
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_suggestion.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class SuggestionFragment : BaseFragment<SuggestionViewModel>() {

    override val menu get() = 0
    override val layout get() = R.layout.common_list_horizontal_progress

    /**
     * On Success with items, the adapter's backing list is replaced in place and the whole list is
     * redrawn. On Success with no items, the list is hidden and a message with an edit icon is
     * shown instead. Loading only toggles the progress bar through isProcessing.
     */
    val contentObserver = Observer<Resource<List<QuestionPaperFile>>> {
        when (it) {
            is Resource.Success -> {
                if (it.data.isNotEmpty()) {
                    commonHorizontalList.show()
                    commonHorizontalMessage.hide()
                    (commonHorizontalList.adapter as SuggestionAdapter)
                        .apply {
                            contents.clear()
                            contents.addAll(it.data)
                            notifyDataSetChanged()
                        }
                } else {
                    commonHorizontalList.hide()

                    commonHorizontalMessage.show()
                    commonHorizontalMessage.text =
                        resString(R.string.err_no_suggestion)
                    commonHorizontalMessage.setTopIcon(
                        R.drawable.ic_mode_edit_white_24dp
                    )
                }
            }
            is Resource.Loading -> isProcessing(it.isLoading)
            is Resource.Failure -> {
                // Starts from the generic empty-data message and narrows it only for known network
                // errors. For example, a SocketTimeoutException picks msg_no_internet, an
                // UnknownHostException picks err_server_host, and any other throwable keeps the
                // default.
                var errMessage = LibR.string.err_empty_data

                when (it.throwable) {
                    is ConnectException,
                    is SocketTimeoutException,
                    is TimeoutException -> errMessage = LibR.string.msg_no_internet
                    is UnknownHostException -> errMessage = LibR.string.err_server_host
                }
                commonHorizontalProgress.showSnackbar(errMessage)
            }
        }
    }

    /**
     * The adapter owns a mutable list, so the observer refills it directly instead of creating a
     * new adapter.
     */
    class SuggestionAdapter(
        val contents: ArrayList<QuestionPaperFile> = ArrayList(),
        val itemClick: (QuestionPaperFile) -> Unit
    ) : RecyclerView.Adapter<SuggestionAdapter.ContentViewHolder>() {

        override fun getItemCount(): Int = contents.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
            return ContentViewHolder(
                parent.inflate(R.layout.item_suggestion), itemClick
            )
        }

        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
            val item = contents[position]
            holder.itemView.lblSuggestionContentName.text = item.name
            // Types are compared ignoring case, so "PDF" and "pdf" get the same icon, and any
            // unmatched type passes 0.
            holder.itemView.lblSuggestionContentName.setStartIcon(
                when {
                    item.type.equals("pdf", true) -> R.drawable.ic_picture_as_pdf_white_24dp
                    item.type.equals("video", true) -> R.drawable.ic_play_circle_filled_white_24dp
                    item.type.equals("image", true) -> R.drawable.ic_image_white_24dp
                    else -> 0
                }
            )

            // The click listener is set again on every bind because recycled holders show
            // different items.
            holder.itemView.setOnClickListener(TypeClickListener(holder, item))
        }

        class ContentViewHolder(v: View, val itemClick: (QuestionPaperFile) -> Unit) :
            RecyclerView.ViewHolder(v)
    }

    var listener: OnSuggestionContentSelectedListener? = null

    override fun isProcessing(status: Boolean) {
        when (status) {
            true -> commonHorizontalProgress.show()
            false -> commonHorizontalProgress.hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonHorizontalList.apply {
            setHasFixedSize(true)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(
                this@SuggestionFragment.context,
                R.anim.anim_layout_fade_in
            )

            layoutManager = LinearLayoutManager(this@SuggestionFragment.context)
            // The lambda reads listener when the row is clicked, so clicks after onDetach do
            // nothing.
            adapter = SuggestionAdapter {
                listener?.onSuggestionContentSelected(it)
            }
        }

        // This runs each time the view is created, so every new view starts a fresh load. Results
        // come back on contents rather than as a return value.
        val classId = mViewModel.classId.toInt()
        val q = "12"
        mViewModel.repository.loadSuggestions(
            contentClassId = "$classId",
            subjectName = q,
            scope = mViewModel.scope
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment itself is the lifecycle owner here, so updates reach the views only while
        // the fragment is started.
        mViewModel.contents.apply {
            // Drop any earlier registration before observing again
            removeObserver(contentObserver)
            observe(this@SuggestionFragment, contentObserver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showMessage(messageRes: Int) {
        commonHorizontalProgress.showSnackbar(messageRes)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment fails at attach time if the host activity cannot receive selected items.
        if (context is OnSuggestionContentSelectedListener) {
            listener = context
        } else {
            throw  RuntimeException(context.toString() + " must implement OnSuggestionContentSelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Using the activity as the owner lets fragments in the same activity share one
        // SuggestionViewModel. This must run before onViewCreated, which reads mViewModel.
        val activity = activity ?: throw RuntimeException("Invalid activity")
        mViewModel = ViewModelProviders.of(activity).get(SuggestionViewModel::class.java)
    }

    interface OnSuggestionContentSelectedListener {
        fun onSuggestionContentSelected(content: QuestionPaperFile)
    }
}
