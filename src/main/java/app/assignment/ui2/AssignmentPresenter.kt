/*
 * Runs the assignment screen's three server calls. Each public method marks the view busy, starts
 * one ApiService request, and subscribes with handlers that show the result and clear the busy
 * flag. The view is held only through a WeakReference, so every update goes through the nullable v
 * and is skipped once the view is gone.
 */
package app.assignment.ui2

import app.assignment2.ApiService
import app.assignment2.AssignmentRequest
import app.assignment2.ContentItem
import common.rx.DisposableContainerImpl
import o.a.b.b.g.*
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class AssignmentPresenter(v: AssignmentView) :
                AssignmentContract {

        /**
         * Returned by getDisposables for the ContentPresenter contract, and passed to k.a along
         * with each subscription made here.
         */
        private val disposables = CompositeDisposable()
        private val lifecycle = DisposableContainerImpl()
        private val apiService = ApiService.service.create()
        private val viewRef = WeakReference<AssignmentView>(v)

        /**
         * Re-read on every access, so it can turn null between two calls; the callback classes go
         * through it too.
         */
        val v get() = viewRef.get()

        override fun getDisposables(): CompositeDisposable {
                return this.disposables
        }

        override fun onCreate() {}

        override fun onDestroy() {
                k.a(this)
        }

        /**
         * Both outcomes end with a list shown and the busy flag off. A non-success status becomes
         * an empty list, and a failed request reaches handleError, which also shows an empty list.
         */
        fun loadContent(whichClass: String, board: String) {
                v?.isProcessing(true)
                val response = apiService.getContentMasterTable(whichClass, board)
                                .map { handleContentResponse(it) }
                val request = k
                                .a(response, lifecycle)
                k.a(
                                request.subscribe({ handleContentData(it) },
                                                { handleError(it) }), disposables
                )
        }

        private fun handleContentResponse(response: ContentItem.ContentResponse): List<ContentItem> {
                // Matched ignoring case, so "SUCCESS" passes and the contents are returned as
                // received.
                if (response.attributes.status.equals("success", true)) {
                        return response.contents
                }
                return emptyList()
        }

        private fun handleContentData(list: List<ContentItem>) {
                v?.showContentList(list)
                v?.isProcessing(false)
        }

        /**
         * Public because ErrorCallback reuses it, so a failed file load also replaces the content
         * list with an empty one.
         */
        fun handleError(error: Throwable) {
                error.printStackTrace()
                v?.showContentList(emptyList())
                v?.isProcessing(false)
        }


        fun loadContentFile(contentId: String) {
                v?.isProcessing(true)
                k.a(k.a(apiService.getContent(contentId), lifecycle)
                                .subscribe(ContentFileCallback(this)::invoke, ErrorCallback(this)::invoke), disposables)
        }

        fun createAssignment(request: AssignmentRequest) {
                v?.isProcessing(true)
                k.a(k.a(apiService.createAssignment(request), lifecycle)
                                .subscribe(CreateAssignmentCallback(this)::invoke, CreateErrorCallback(this)::invoke), disposables)
        }
}
