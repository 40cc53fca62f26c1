/*
 * Shows a list of library content items and turns a chosen item into a new assignment. On start,
 * and again after a filter is applied, the presenter loads the list, and showContentList puts it
 * into the adapter. Tapping an item stores it in selectedContent and asks the presenter for that
 * item's files. showContentFile then opens a confirm dialog for each file, builds an
 * AssignmentRequest and asks the presenter to create it. onAssignmentCreated returns RESULT_OK and
 * closes the screen, and the board and class picked in the filter dialog are kept in fields until
 * Apply reads them.
 */
package com.brasaren.language.ui.assignment.creamsoncontent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import com.brasaren.language.R

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView

import app.assignment2.AssignmentRequest
import app.assignment2.ContentItem
import app.assignment.ui2.AssignmentPresenter
import app.assignment.ui2.AssignmentView
import app.register.select.FilterOptions
import app.assignment.AssignmentResponse
import app.session.getCurrentUserId
import app.main.common.mvp.view.BaseActivity2
import app.util.dimenPx as dimen
import app.util.glide as getGlide
import app.util.hide as gone
import app.util.isOnline as isNetworkAvailable
import app.util.inflate
import app.util.string
import app.util.show as visible

import kotlinx.android.synthetic.main.activity_brasaren_content.*
import kotlinx.android.synthetic.main.item_brasaren_content.view.*

import timber.log.Timber

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Acts as the AssignmentView for its own AssignmentPresenter, so the presenter's results come back
 * through the overridden show and on methods below.
 */
class BrasarenContentActivity : BaseActivity2<AssignmentView, AssignmentPresenter>(), AssignmentView {

    /**
     * A single Snackbar that later searches reuse; showContentList dismisses it when results
     * arrive.
     */
    private var snackbar: Snackbar? = null
    /**
     * Set by the class spinner in the filter dialog and read by Apply. It stays null until a class
     * is picked, and it keeps its value when the dialog is reopened.
     */
    var selectedClass: String? = null
    /**
     * Set by the board spinner; like selectedClass, it lasts as long as the activity.
     */
    var selectedBoard: String? = null
    /**
     * Must be set by an item tap before showContentFile runs, because the confirm dialog takes its
     * name and id from this field.
     */
    private var selectedContent: ContentItem? = null

    override fun setupViews(savedInstanceState: Bundle?) {
        setSupportActionBar(contentToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        lblContentTitle.text = "myELSA Library"
        brasarenContentList.setHasFixedSize(true)
        brasarenContentList.layoutManager = LinearLayoutManager(this)
        brasarenContentList.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // Remembers the tapped item and shows progress, then asks for its files only when a
        // network is available.
        brasarenContentList.adapter = ContentAdapter(this) {
            this@BrasarenContentActivity.selectedContent = it
            contentProgressBar.visible()
            if (isNetworkAvailable(this@BrasarenContentActivity)) {
                presenter.loadContentFile(it.id.toString())
            } else {
                showMessage(R.string.err_no_internet)
            }
        }
    }

    override fun createPresenter() = AssignmentPresenter(this)

    override fun getLayout() = R.layout.activity_brasaren_content

    override fun getMenuResource(): Int = R.menu.menu_brasaren_content

    /**
     * Asks whether to create an assignment from each content file returned by the server
     */
    override fun showContentFile(response: AssignmentResponse) {
        // Any status other than "success" is ignored without a message. Each entry in responseList
        // opens its own dialog, so two files give two stacked dialogs for the same
        // selectedContent.
        if (response.attributes.status == "success") {
            for (contentItem in response.responseList) {
                MaterialDialog(this@BrasarenContentActivity).show {
                    title(text = "Confirm")

                    message(text = "Do you want to create ${selectedContent?.name} as new assignment?")

                    positiveButton(R.string.ok) {
                        // The timestamp is taken when OK is pressed, not when the dialog opens.
                        val date = Date()
                        val request = AssignmentRequest(
                            contentId = "${selectedContent?.id}",
                            fileType = contentItem.contentFileType,
                            filePath = contentItem.contentFilePath+ contentItem.contentFileName+"."+ contentItem.contentFileExtension,
                            fileName = contentItem.contentFileName,
                            contentType = contentItem.contentFileType,
                            userId = "${getCurrentUserId()}",
                            createdBy = "${getCurrentUserId()}",
                            createdAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000+0000'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
                        )
                        if (isNetworkAvailable(this@BrasarenContentActivity)) {
                            presenter.createAssignment(request)
                        } else {
                            showMessage(R.string.err_no_internet)
                        }
                        // The dialog closes whether or not the request was sent.
                        it.dismiss()
                    }
                    negativeButton(R.string.cancel) {
                        it.dismiss()
                    }
                }
            }
        }
    }

    override fun showContentList(contents: List<ContentItem>) {
        snackbar?.dismiss()
        // An empty list shows the loader area with the empty message in place of the list.
        if (contents.isNullOrEmpty()) {
            brasarenContentList.gone()
            contentLoaderLayout.visible()
            contentProgressBar.gone()
            contentEmptyMessage.visible()
            contentEmptyMessage.text = string(R.string.err_no_brasaren_content)
        } else {
            contentLoaderLayout.gone()
            brasarenContentList.visible()
            (brasarenContentList.adapter as ContentAdapter).let {
                it.contents.clear()
                it.contents.addAll(contents)
                it.notifyDataSetChanged()
            }
            // For example, three items give "3 content found".
            Toast.makeText(this, contents.size.toString() + " content found", Toast.LENGTH_SHORT).show()
            title = string(R.string.activity_title_brasaren_content)
        }
    }

    override fun showMessage(@StringRes message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called once the assignment has been created
     */
    override fun onAssignmentCreated() {
        contentProgressBar.gone()
        // Tells the launching screen that an assignment was created before this screen closes.
        setResult(Activity.RESULT_OK)
        Toast.makeText(
            this@BrasarenContentActivity,
            "Successfully created",
            Toast.LENGTH_SHORT
        ).show()
        finish()
    }

    /**
     * Showing hides the empty message so it can't overlap the progress bar. Hiding collapses the
     * whole loader area, including any empty message.
     */
    override fun isProcessing(show: Boolean) {
        if (show) {
            contentLoaderLayout.visible()
            contentEmptyMessage.gone()
            contentProgressBar.visible()
        } else {
            contentLoaderLayout.gone()
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == R.id.action_filter) {
            MaterialDialog(this)
                .title(R.string.dialog_title_filter)
                .customView(R.layout.dialog_brasaren_content_filter_view).apply {
                    val dialogView = getCustomView()
                    var boardsList = FilterOptions.getBoards()
                    // Both spinners come from the custom layout, so the dialog needs customView
                    // before this lookup.
                    val spinnerBoard = dialogView!!.findViewById<Spinner>(R.id.spinner_board)
                    var classList: List<String> = arrayListOf()
                    val classSpinner = dialogView.findViewById<Spinner>(R.id.spinner_class)

                    spinnerBoard.adapter =
                        ArrayAdapter(
                            this@BrasarenContentActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            boardsList
                        )
                    // Picking a board fills the class spinner with that board's classes
                    spinnerBoard.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // A Spinner normally reports its first item once it gets an adapter,
                            // so selectedBoard can be set without a touch. Each new board rebuilds
                            // the class spinner from FilterOptions.getClasses.
                            selectedBoard = boardsList[position]
                            classList = FilterOptions.getClasses(boardsList[position])
                            classSpinner.adapter = ArrayAdapter(
                                this@BrasarenContentActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                classList
                            )
                            // A new listener is attached for each board. It reads classList, which
                            // was just reassigned, so it indexes the current board's classes.
                            classSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                    selectedClass = classList[position]
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }

                }.positiveButton(R.string.action_apply) {
                    // orEmpty turns an unpicked value into "", which searchContent treats as not
                    // chosen.
                    searchContent(selectedClass.orEmpty(), selectedBoard.orEmpty())
                }.negativeButton(R.string.cancel).show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs each time the screen becomes visible, so returning here reloads the unfiltered list
     * while the subtitle keeps its last text.
     */
    override fun onStart() {
        super.onStart()
        if (isNetworkAvailable(this)) {
            presenter.loadContent("0","0")
        } else {
            Toast.makeText(
                this,
                "Please check your internet connection",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The Snackbar is indefinite, so it stays until the next call or showContentList dismisses it.
     * Later calls only change its text.
     */
    fun showSnackbar(message: String) {
        snackbar?.dismiss()
        if (snackbar == null) {
            snackbar =
                Snackbar.make(brasarenContentList, message, Snackbar.LENGTH_INDEFINITE)
        } else {
            snackbar?.setText(message)
        }
        snackbar?.show()
    }

    /**
     * Holds a mutable contents list that showContentList replaces in place, and passes itemClick
     * to every view holder.
     */
    class ContentAdapter(
        ctx: Context,
        val contents: ArrayList<ContentItem> = arrayListOf(),
        val itemClick: (ContentItem) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The thumbnail size is resolved to pixels once per adapter and used as both Glide
         * override dimensions.
         */
        private val thumbnailSize = ctx.dimen(R.dimen._50sdp)

        override fun getItemCount() = contents.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates ContentViewHolder.
            val contentHolder = holder as ContentViewHolder
            val info = contents[position]

            with(contentHolder.itemView) {
                lblContentName.text = info.name
                getGlide()
                    .load(info.imageUrl)
                    .placeholder(R.drawable.img_placeholder)
                    .error(R.drawable.img_broken_placeholder)
                    .override(thumbnailSize, thumbnailSize)
                    .circleCrop()
                    .into(imgContentAvatar)
            }

            // The listener is set again on each bind, so a recycled row reports the item it shows
            // now.
            contentHolder.itemView.setOnClickListener { contentHolder.itemClick(info) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ContentViewHolder(parent.inflate(R.layout.item_brasaren_content), itemClick)

        inner class ContentViewHolder(
            v: View,
            val itemClick: (ContentItem) -> Unit
        ) : RecyclerView.ViewHolder(v)
    }

    /**
     * category carries the class and role carries the board. If both are empty, the full list
     * ("0","0") is loaded. If both are set, the filtered list is loaded. If only one is set, a
     * toast names the missing one.
     */
    private fun searchContent(category: String, role: String) {
        Timber.d("Searching content for [Class:$category] [Board:$role]")
        // For example, class "" and board "" load "0","0" and show "Searching all content...".
        if (category.isNullOrEmpty() && role.isNullOrEmpty()) {
            presenter.loadContent("0","0")
            showSnackbar("Searching all content...")
            lblContentSubTitle.text = "All content"
        } else if (category.isNotEmpty() && role.isNotEmpty()) {
            presenter.loadContent(category,role)
            lblContentSubTitle.text = "Board - $role, Class - $category"
            showSnackbar("Searching content for class $category $role board")
        } else {
            // For example, class "" with board "CBSE" shows only "Class cannot be empty", and
            // nothing is loaded.
            if (category.isNullOrEmpty()) {
                Toast.makeText(
                    this,
                    "Class cannot be empty",
                    Toast.LENGTH_SHORT
                ).show()
            }
            if (role.isNullOrEmpty()) {
                Toast.makeText(
                    this,
                    "Board cannot be empty",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
