/*
 * Lists the answer sheets of one class test and passes marking events up to the host activity. It
 * reuses the class-test list layout and showList, loads testResults for the testId argument once
 * the view exists, and binds each row through ItemViewHolder with this fragment as the row
 * listener. Row callbacks arrive through evaluation.ResultActionListener and reach the host only
 * if it implements the nested ResultActionListener; otherwise they are dropped.
 */
package app.classtest.assignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.core.main.feature.classtest.viewmodel.ClassTestViewModel
import app.exam.model.sheet.ResultInfo
import app.util.hide
import app.util.isOnline
import com.brasaren.language.R
import evaluation.adapter.ItemViewHolder

/** The students' answer sheets of one class test (args "testId", "submissiondt"); the host marks them. */
class ClassTestResultFragment : BaseFragment<ClassTestViewModel>(), evaluation.ResultActionListener {

    /** The host: a checked sheet, or the marks of a student's sheet to upload. */
    interface ResultActionListener {
        fun onSubmitTest(testId: String, userId: Int)
        fun onSubmitDetails(marks: String, remarks: String, attemptCount: Int, testId: String)
    }

    override fun getLayout() = R.layout.fragment_class_test_list
    override fun getMenu() = 0

    /**
     * A missing argument gives an empty string, which is still sent to loadResults and to every
     * row.
     */
    private val testId get() = arguments?.getString("testId").orEmpty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.classTestCreate).hide()
        mViewModel = ViewModelProviders.of(this).get(ClassTestViewModel::class.java)
        showList(view, mViewModel.testResults) { ResultAdapter(it) }
        // Unlike the list screens, results load only here, once per view, and not again on resume.
        if (requireContext().isOnline()) mViewModel.loadResults(testId) else showMessage(R.string.err_no_internet)
    }

    override fun onMarksClicked(marks: String, remarks: String, sheetId: Int, examId: String) {
        (activity as? ResultActionListener)?.onSubmitDetails(marks, remarks, sheetId, examId)
    }

    override fun onSheetChecked(sheetKey: String, sheetId: Int) {
        (activity as? ResultActionListener)?.onSubmitTest(sheetKey, sheetId)
    }

    private inner class ResultAdapter(private val rows: List<ResultInfo>) : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_class_test_result, parent, false))

        override fun getItemCount() = rows.size

        /**
         * Each row is bound with its ResultInfo and the current testId.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) =
            holder.bind(rows[position], this@ClassTestResultFragment, testId)
    }
}
