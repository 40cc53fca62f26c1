package app.groupstudent.ui

import android.app.Dialog
import android.view.View
import app.extensions.addToContainer
import app.groupstudent.ui.LoadedConsumer as StudentsAddedConsumer
import app.groupstudent.ui.LoadErrorConsumer as StudentsAddFailedConsumer
import app.util.applySchedulers
import app.util.isOnline as isNetworkAvailable
import app.util.toast as showToast
import app.model.student.StudentGroupItem
import app.model.student.StudentGroupList
import app.model.student.details.Student
import app.profile.editor.SessionUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AddStudentsClickListener(
    private val fragment: GroupStudentFragment,
    private val dialog: Dialog
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        /** First verify that student(s) is/are selected **/
        if (fragment.selectedStudents?.selectedItems?.isEmpty()!!) {
            fragment.showToast("You have not selected any students");
            return
        }

        val ids = ArrayList<String>()
        val indices = ArrayList<Int>()

        /** Collect names and list positions of the selected entries **/
        fragment.selectedStudents?.selectedItems?.forEach { selectableStudent ->
            ids.add(selectableStudent.name)
            // Positions index into availableList, so the adapter's order must match that list.
            indices.add(selectableStudent.position)
        }

        /** Dismiss the dialog after reading the selection **/
        dialog.dismiss()

        /** Obtain students from the selected positions **/
        indices.toIntArray().forEach {
            val student = fragment.availableList[it]
            // checkedStudents is not cleared here, so earlier entries remain and are included in
            // the request built below.
            fragment.checkedStudents.add(student)
        }

        /** First create local list of student group items**/
        val studentGroupItems = ArrayList<StudentGroupItem>()

        /** Create list of student group items from group and selected student **/
        fragment.group?.let { group ->
            /** Create student group list (intermediate object) with student group items**/
            val studentGroupList = StudentGroupList()

            /** Now process each selected students **/
            fragment.checkedStudents.forEach { student: Student ->

                /** Create student group item **/
                val studentGroupItem = StudentGroupItem()
                studentGroupItem.groupId = group.id
                studentGroupItem.institutionId = group.institutionId
                studentGroupItem.createdBy = SessionUtils.getUserId(fragment.context!!)

                val dateTime = Date()
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                timeFormat.timeZone = TimeZone.getTimeZone("UTC")
                // Date and time are formatted separately in Locale.US and joined with a literal T,
                // fixed .000 milliseconds and a +0000 suffix, e.g. yyyy-MM-ddT14:05:09.000+0000.
                studentGroupItem.createdDate = "${dateFormat.format(dateTime)}T${timeFormat.format(dateTime)}.000+0000"
                studentGroupItem.status = 0
                studentGroupItem.studentId = student.id
                studentGroupItem.updatedBy = SessionUtils.getUserId(fragment.activity!!)

                /** Add student group item to local list **/
                studentGroupItems.add(studentGroupItem)
            }

            /** Add student group items to bulk student group instance **/
            studentGroupList.items.addAll(studentGroupItems)

            /** Only proceed if internet connection is available **/
            if (fragment.activity?.isNetworkAvailable()!!) {
                /** Then handover student group items to view-model **/
                fragment.mViewModel.setLoading(true)

                // This runs only when a network is available. All checkedStudents entries go in
                // one batch, and the subscription is held by the view model's disposables.
                fragment.mViewModel.groupRepository.addStudentsToGroup(studentGroupList)
                    .applySchedulers(fragment.mViewModel.scheduler)
                    .subscribe(
                        StudentsAddedConsumer(fragment.mViewModel),
                        StudentsAddFailedConsumer(fragment.mViewModel)
                    ).addToContainer(fragment.mViewModel.disposables)
            } else {
                // Without a network the items are built but never sent.
                fragment.showToast("Please check your internet connection")
            }
        }
    }
}
