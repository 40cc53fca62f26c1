/*
 * Exercises the group screen under Robolectric against the stub server: listing, creating,
 * deleting and renaming groups, each test opening a fresh GroupActivity. Every check goes either
 * to the screen's list, dialogs and toast or to the groups table of the server's store. The delete
 * and rename tests act on the first row and then look up group 21 in the store, so that row must
 * hold that group, which the listing test shows as the only one, Class 5 A.
 */
package com.brasaren.language.people

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.brasaren.language.R
import com.brasaren.language.ui.manage.group.GroupActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GroupTest : PeopleTestSupport() {

    private fun openGroups() = Robolectric.buildActivity(GroupActivity::class.java).setup().get()

    @Test
    fun listsTheInstitutesGroups() {
        val activity = openGroups()
        val list = activity.findViewById<RecyclerView>(R.id.commonList)
        // The adapter can still be null before the first load, so a missing adapter counts as zero
        // rows.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Class 5 A"), rowTexts(list, R.id.lblGroupName))
    }

    @Test
    fun createsAGroup() {
        val activity = openGroups()
        activity.findViewById<android.view.View>(R.id.fabMenuCreateGroup).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText("Class 6 B")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { server.store.first("groups", "groupDescription", "Class 6 B") != null }
        // The createGroup route stores the institutionID the request carried, so 1 is the
        // institute the screen sent.
        assertEquals("1", server.store.first("groups", "groupDescription", "Class 6 B").get("institutionID").asString)

        // a name the institute already has: the server refuses it and the screen says so
        activity.findViewById<android.view.View>(R.id.fabMenuCreateGroup).performClick()
        val again = ShadowDialog.getLatestDialog() as MaterialDialog
        again.getInputField().setText("Class 6 B")
        again.getActionButton(WhichButton.POSITIVE).performClick()
        // createGroup answers STATUS FAILURE only when the same institute already has a group with
        // exactly that description; the screen turns that answer into the err_create_group toast.
        waitUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == activity.getString(R.string.err_create_group) }
        // Still one matching row: the refused request stored nothing.
        assertEquals(1, server.store.where("groups", "groupDescription", "Class 6 B").size())
    }

    @Test
    fun deletesAGroup() {
        val activity = openGroups()
        val list = activity.findViewById<RecyclerView>(R.id.commonList)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        rowTexts(list, R.id.lblGroupName)
        row(list, 0).findViewById<android.view.View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The delete route also removes the group's groupMembers rows, not only the group itself.
        waitUntil { server.store.find("groups", "21") == null }
        val empty = activity.findViewById<TextView>(R.id.lblCommonEmptyMessage)
        // With the only group gone, the empty-message view must both be shown and carry
        // err_no_group.
        waitUntil { empty.isShown && empty.text == activity.getString(R.string.err_no_group) }
    }

    @Test
    fun renamesAGroup() {
        val activity = openGroups()
        val list = activity.findViewById<RecyclerView>(R.id.commonList)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        rowTexts(list, R.id.lblGroupName)
        row(list, 0).findViewById<android.view.View>(R.id.edit).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText("Class 5 Blue")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // The rename route writes the request's Group_Description into groupDescription of the
        // group named by Group_ID, so the stored name changes in place on group 21.
        waitUntil { server.store.find("groups", "21").get("groupDescription").asString == "Class 5 Blue" }
    }
}
