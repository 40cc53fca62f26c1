/*
 * Tests the live classroom screen, GarriLorActivity, with its calendar and meeting forms under
 * Robolectric; the companion holds helpers the other test classes import. Each test starts its own
 * StubServer, and host signs a user in and builds a fresh activity, user 11 acting as teacher and
 * 12 as student here. Tests tap views, wait for loads with idleUntil and assert on view texts and
 * on rows the screens wrote into server.store. Robolectric does no layout, so lists and dialogs
 * are laid out before their children are read. Calendar flows run calendarForm, then optionally
 * choose or pickTeacher, then saveAndFindListed.
 */
package app.liveclass

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.liveclass.dialog.EditLiveClassFragment
import calendar.schedule.CalendarFragment
import org.robolectric.fakes.RoboMenuItem
import garrilor.content.LiveRoomContentListFragment
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.garrilor.data.LiveClass
import app.liveclass.dialog.LiveClassBottomDialog
import app.liveclass.dialog.LiveClassReportFragment
import app.liveclass.dialog.StudentLiveClassFragment
import app.util.showDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.brasaren.language.R
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import app.garrilor.data.LiveClassStatus
import app.liveclass.dialog.ScheduleFragment
import app.client.main.ui.liveclass.content.ContentDetailFragment
import com.brasaren.language.ui.garrilor.GarriLorActivity
import stubs.server.StubServer
import app.appointment.ui.CreateAppointmentFragment
import com.brasaren.language.ui.calendar.CalendarActivity
import com.brasaren.language.base.SignIn
import com.brasaren.language.ui.garrilor.service.LiveClassStatusWorker
import com.afollestad.materialdialogs.list.getRecyclerView

@RunWith(RobolectricTestRunner::class)
class LiveClassTest {
    companion object {

        /**
         * Collects the texts of all TextViews under v, depth first and in child order; buttons,
         * chips and edit fields count because they are TextViews, and any other leaf gives
         * nothing. A row holding a title and a date gives both strings.
         */
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * Polls done up to 1000 times, idling the main looper and sleeping 10 ms between checks so
         * work on other threads, such as the server's answer, can arrive: about 10 seconds at
         * most. done runs before the first idle, so a condition already true returns at once, and
         * side effects in it, such as taps, repeat each round. On timeout it idles once more and
         * returns without failing; the caller's assertion decides.
         */
        fun idleUntil(done: () -> Boolean) {
            repeat(1000) { if (done()) return; ShadowLooper.idleMainLooper(); Thread.sleep(10) }
            ShadowLooper.idleMainLooper()
        }

        /**
         * Waits a fixed 20 rounds of idle and 10 ms sleep, for cases with no condition to poll.
         */
        fun settle() = repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }

        /** Signs the user in through the app's sign-in answer and opens the live classes as the dashboard does. */
        fun host(server: StubServer, userId: Int): GarriLorActivity {
            SignIn.asUser(RuntimeEnvironment.getApplication(), server, userId)
            // Sets AndroidViewModelFactory's static sInstance field to null by reflection, so a
            // new factory is made on next use instead of one cached with an earlier test's
            // Application.
            androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            return Robolectric.buildActivity(GarriLorActivity::class.java).setup().get()
        }

        /**
         * The fragment shown in common_container; the !! throws if none is there.
         */
        fun GarriLorActivity.current() = supportFragmentManager.findFragmentById(R.id.common_container)!!

        /**
         * Measures the list unconstrained and lays it out at 1080 by 1920 so it binds its rows,
         * then returns every text of every child in order; rows beyond that height are not
         * children and are left out.
         */
        fun rows(list: RecyclerView): List<String> {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
        }

        /**
         * Gives an empty string for a null object, a missing key or a JSON null, otherwise the
         * value as a string, so a number 81 reads as "81".
         */
        fun str(o: com.google.gson.JsonObject?, key: String) = o?.get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
    }

    private lateinit var server: StubServer
    @Before fun start() {
        server = StubServer().start(StubServer.DEFAULT_PORT)
        app.core.network.ServerConfig.init(server.url() + "/")
    }
    @After fun stop() = server.stop()

    /** The options menu the screen's fragments build, as the action bar asks for it. */
    private fun menuOf(host: GarriLorActivity) =
        androidx.appcompat.view.menu.MenuBuilder(host).also { host.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, it) }

    /**
     * Titles in menu order from a freshly built menu, so they follow the user signed in to that
     * host.
     */
    private fun menuTitles(host: GarriLorActivity) = menuOf(host).let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }

    /** Picks [text] in the latest list dialog and confirms. */
    private fun choose(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The dialog's list is laid out so its rows exist; the row whose md_title equals text is
        // tapped, and first throws if no row has it.
        val items = dialog.getRecyclerView().apply { measure(0, 0); layout(0, 0, 1080, 800) }
        (0 until items.childCount).map { items.getChildAt(it) }
            .first { it.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_title).text.toString() == text }.performClick()
        // The pick is confirmed with the positive button.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
    }

    /** The signed-in [user]'s calendar screen; taps its [button] and returns the form it opens. */
    private fun calendarForm(button: Int, user: Int = 11): Pair<CalendarActivity, CreateAppointmentFragment> {
        SignIn.asUser(RuntimeEnvironment.getApplication(), server, user)
        val cal = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        // Only for user 11 it waits until Parents meeting is listed, so the calendar's first load
        // is over before the button is tapped; other users go straight on.
        if (user == 11) idleUntil { rows(cal.findViewById(R.id.scheduleList)).contains("Parents meeting") }
        cal.findViewById<View>(button).performClick()
        cal.supportFragmentManager.executePendingTransactions()
        // The cast throws if the button opened anything other than CreateAppointmentFragment.
        return cal to cal.supportFragmentManager.findFragmentById(R.id.common_container) as CreateAppointmentFragment
    }

    /** Fills the form for today 12:00-13:00, saves, and checks the calendar it returns to lists [title]. */
    private fun saveAndFindListed(cal: CalendarActivity, form: CreateAppointmentFragment, title: String) {
        val view = form.requireView()
        view.findViewById<EditText>(R.id.txtSubject).setText(title)
        val today = java.time.LocalDate.now()
        // The month is zero-based, as DatePicker's callback uses, hence monthValue - 1: March is
        // passed as 2.
        form.onDateSet(android.widget.DatePicker(cal), today.year, today.monthValue - 1, today.dayOfMonth)
        // Each time label gets its display text and a tag holding the 24-hour value; the saved
        // start time follows the tag's form, as 2030-01-15T10:00:00 in teacherSchedulesMeeting
        // shows.
        view.findViewById<TextView>(R.id.lblStartTime).apply { text = "12:00 pm"; tag = "12:00:00" }
        view.findViewById<TextView>(R.id.lblEndTime).apply { text = "01:00 pm"; tag = "13:00:00" }
        view.findViewById<EditText>(R.id.txtDescription).setText("Agenda")
        form.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        // After saving, the form is expected to give way to CalendarFragment, and the list is read
        // only then.
        idleUntil { cal.supportFragmentManager.findFragmentById(R.id.common_container) is CalendarFragment }
        val list = cal.findViewById<RecyclerView>(R.id.scheduleList)
        idleUntil { rows(list).contains(title) }
        assertTrue(rows(list).contains(title))
    }

    /** Opens [host]'s calendar as the live classroom's menu does and waits until it lists [title]. */
    private fun calendarLists(host: GarriLorActivity, title: String): Boolean {
        host.onCalendarRequested()
        host.supportFragmentManager.executePendingTransactions()
        val list = host.current().requireView().findViewById<RecyclerView>(R.id.scheduleList)
        idleUntil { rows(list).contains(title) }
        // Returns a Boolean instead of asserting, so callers decide with assertTrue.
        return rows(list).contains(title)
    }

    private fun GarriLorActivity.classList(): RecyclerView {
        val list = current().requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
        // The same list shows each selected tab's classes, which sheetOf and
        // teacherSeesClassesByTab rely on.
        idleUntil { list.adapter!!.itemCount > 0 }
        return list
    }

    /** Taps the class's row (across the tabs) and returns its action sheet. */
    private fun sheetOf(host: GarriLorActivity, title: String): View {
        val list = host.classList()
        val tabs = host.current().requireView().findViewById<TabLayout>(R.id.liveClassTabs)
        // Tabs 0 to 2 are searched; after a tab is selected, settle lets its classes load and rows
        // lays the list out so its children exist.
        for (i in 0..2) {
            tabs.getTabAt(i)!!.select(); settle(); rows(list)
            for (c in 0 until list.childCount) {
                list.getChildAt(c).performClick(); ShadowLooper.idleMainLooper()
                // A row whose tap opens no LiveClassBottomDialog is skipped.
                val sheet = host.supportFragmentManager.fragments.last() as? LiveClassBottomDialog ?: continue
                // The sheet's LiveClass argument under live_room_details decides the match; a
                // matching sheet is left open and its view returned.
                if ((sheet.requireArguments().getParcelable<LiveClass>("live_room_details"))!!.title == title) return sheet.requireView()
                // Other sheets are dismissed first, so after the next tap fragments.last() is the
                // new sheet.
                sheet.dismiss(); ShadowLooper.idleMainLooper()
            }
        }
        // Thrown when no tab lists title; studentsMeetingGoesToThePickedTeacher relies on it to
        // show a class is absent.
        throw AssertionError("no class $title")
    }

    @Test
    fun teacherSeesClassesByTab() {
        val host = host(server, 11)
        val view = host.current().requireView()
        val list = host.classList()
        assertTrue(rows(list).contains("Grammar live"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.commonHorizontalFab).visibility)
        val tabs = view.findViewById<TabLayout>(R.id.liveClassTabs)
        tabs.getTabAt(1)!!.select(); idleUntil { rows(list).contains("Reading live") }
        // Keeping only texts ending in live drops the rows' other texts, so tab 1 is shown to hold
        // Reading live alone.
        assertEquals(listOf("Reading live"), rows(list).filter { it.endsWith("live") })
        tabs.getTabAt(2)!!.select(); idleUntil { rows(list).contains("Spelling live") }
        list.getChildAt(0).performClick(); ShadowLooper.idleMainLooper()
        assertTrue(host.supportFragmentManager.fragments.last() is LiveClassBottomDialog)
    }

    @Test
    fun studentJoinsTodaysClass() {
        val host = host(server, 12)
        val sheet = sheetOf(host, "Grammar live")
        // For the student the cancel option is hidden.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.optionLiveClassCancel).visibility)
        val join = sheet.findViewById<TextView>(R.id.optionGarriLor)
        assertEquals("Join Live Class", join.text.toString())
        join.performClick()
        // Joining starts an intent whose data string is class 41's meeting URL.
        assertEquals("https://meet.example/41", shadowOf(host).nextStartedActivity.dataString)
    }

    /** The join is recorded by its worker and counted in the report the teacher opens. */
    @Test
    fun studentsJoinShowsInTheReport() {
        sheetOf(host(server, 12), "Grammar live").findViewById<View>(R.id.optionGarriLor).performClick()
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication()) as WorkManagerImpl
        // The join enqueues one LiveClassStatusWorker; the cast to WorkManagerImpl lets the test
        // run it at once by id, and single() throws unless exactly one work item has that tag.
        work.startWork(work.getWorkInfosByTag(LiveClassStatusWorker::class.java.name).get().single().id.toString())
        // Waits until liveAttendance holds four rows, the count expected once the worker has
        // recorded the join.
        idleUntil { server.store.list("liveAttendance").size() == 4 }
        val host = host(server, 11)
        host.reportClass("41")
        host.supportFragmentManager.executePendingTransactions()
        val attend = host.current().requireView().findViewById<Chip>(R.id.ll_assignStudents)
        idleUntil { attend.text != "Attend: 0 Students" }
        // One student is counted, and listed by name below.
        assertEquals("Attend: 1 Students", attend.text.toString())
        assertTrue(rows(host.current().requireView().findViewById(R.id.commonHorizontalList)).contains("Sam Student"))
    }

    /** The teacher's menu holds Calendar, Credentials (the meeting account) and Sync; the student's holds Calendar. */
    @Test
    fun teacherMenuOpensTheMeetingAccount() {
        val host = host(server, 11)
        assertEquals(listOf("Calendar", "Credentials", "Sync"), menuTitles(host))
        // The item comes from a freshly built menu and is passed as the options panel's selection,
        // as the action bar would.
        host.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menuOf(host).findItem(R.id.action_credential))
        host.supportFragmentManager.executePendingTransactions()
        // The credentials screen's root view is itself a TextView, and its text arrives after a
        // load, hence the wait.
        val account = host.current().requireView() as TextView
        idleUntil { account.text.isNotEmpty() }
        assertEquals("Account: teacher@school.example\nType: Licensed", account.text.toString())
        // host(server, 12) signs the student in, whose menu holds only Calendar.
        assertEquals(listOf("Calendar"), menuTitles(host(server, 12)))
    }

    @Test
    fun webexClassShowsPasswordThenJoins() {
        val host = host(server, 11)
        val sheet = sheetOf(host, "Reading live")
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.optionLiveClassCancel).visibility)
        // After this first tap the password row is visible; the meeting intent checked below
        // follows the tap on the copy row.
        sheet.findViewById<View>(R.id.optionGarriLor).performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.ll_webexpassword).visibility)
        sheet.findViewById<View>(R.id.ll_passwordCopy).performClick()
        assertEquals("https://webex.example/42", shadowOf(host).nextStartedActivity.dataString)
    }

    @Test
    fun teacherCancelsUpcomingClassAfterConfirming() {
        val host = host(server, 11)
        val sheet = sheetOf(host, "Reading live")
        sheet.findViewById<View>(R.id.optionLiveClassCancel).performClick()
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        confirm.getActionButton(WhichButton.POSITIVE).performClick()
        // Once confirmed, the cancel removes class 42 from liveClasses.
        idleUntil { server.store.find("liveClasses", "42") == null }
        assertEquals(null, server.store.find("liveClasses", "42"))
    }

    @Test
    fun reportCountsAttendance() {
        val host = host(server, 11)
        host.reportClass("43")
        host.supportFragmentManager.executePendingTransactions()
        val view = host.current().requireView()
        val attend = view.findViewById<Chip>(R.id.ll_assignStudents)
        idleUntil { attend.text != "Attend: 0 Students" }
        // Class 43's report counts two attendees and one absentee.
        assertEquals("Attend: 2 Students", attend.text.toString())
        assertEquals("Not Attend: 1 Students", view.findViewById<Chip>(R.id.ll_assessment).text.toString())
    }

    @Test
    fun reportOfUnknownClassShowsMessage() {
        val host = host(server, 11)
        host.reportClass("99")
        host.supportFragmentManager.executePendingTransactions()
        val message = host.current().requireView().findViewById<TextView>(R.id.commonHorizontalMessage)
        idleUntil { message.text.isNotEmpty() }
        // For unknown class 99 the report shows err_not_assigned in commonHorizontalMessage.
        assertEquals(host.getString(R.string.err_not_assigned), message.text.toString())
    }

    @Test
    fun teacherEditsLiveClass() {
        val host = host(server, 11)
        sheetOf(host, "Reading live").findViewById<View>(R.id.editLiveClass).performClick()
        host.supportFragmentManager.executePendingTransactions()
        val fragment = host.current() as EditLiveClassFragment
        val view = fragment.requireView()
        assertEquals("Reading live", view.findViewById<EditText>(R.id.txtSubject).text.toString())
        view.findViewById<EditText>(R.id.txtSubject).setText("Reading live (moved)")
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        idleUntil { str(server.store.get("liveClasses", "42"), "title") == "Reading live (moved)" }
        assertEquals("Reading live (moved)", str(server.store.get("liveClasses", "42"), "title"))
        // The date part may be any day; the pattern fixes only the 10:00:00 time.
        assertTrue(str(server.store.get("liveClasses", "42"), "startTime").matches(Regex("\\d{4}-\\d\\d-\\d\\dT10:00:00")))
    }

    @Test
    fun calendarShowsTodayThenArchivedAndOpensScheduleForm() {
        val host = host(server, 11)
        host.onCalendarRequested()
        host.supportFragmentManager.executePendingTransactions()
        val view = host.current().requireView()
        val list = view.findViewById<RecyclerView>(R.id.scheduleList)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertTrue(rows(list).contains("Parents meeting"))
        view.findViewById<View>(R.id.archieved).performClick()
        // On the first day of a month the archived entry is not checked.
        if (java.time.LocalDate.now().dayOfMonth > 1) {
            idleUntil { rows(list).contains("Unit test plan") } // a fetch still in flight fills the bucket when it answers
            assertTrue(rows(list).contains("Unit test plan"))
        }
        // Here fabMenuSchedule opens ScheduleFragment, while on CalendarActivity the same id opens
        // CreateAppointmentFragment through calendarForm.
        view.findViewById<View>(R.id.fabMenuSchedule).performClick()
        host.supportFragmentManager.executePendingTransactions()
        assertTrue(host.current() is ScheduleFragment)
    }

    @Test
    fun calendarScreenOpensTheScheduleForm() {
        // Called only to sign in user 11 and reset the view-model factory; the calendar is a
        // separate activity.
        host(server, 11)
        val cal = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        settle()
        cal.findViewById<View>(R.id.fabMenuAppointment).performClick()
        cal.supportFragmentManager.executePendingTransactions()
        val form = cal.supportFragmentManager.findFragmentById(R.id.common_container)
        assertTrue(form is CreateAppointmentFragment)
        assertEquals("Select group", form!!.requireView().findViewById<TextView>(R.id.txtReceiver).hint.toString())
    }

    /** A meeting from the calendar's Meeting button is sent with its creator and listed on their calendar. */
    @Test
    fun newMeetingShowsOnItsCreatorsCalendar() {
        // calendarForm signs in user 11 by default and waits for that calendar's first load.
        val (cal, form) = calendarForm(R.id.fabMenuMeeting)
        saveAndFindListed(cal, form, "Staff meeting")
    }

    /** The Schedule button's form: type "Group" from its picker, then a group, is sent and listed, also on a member's calendar. */
    @Test
    fun scheduleForAPickedGroupIsListed() {
        val (cal, form) = calendarForm(R.id.fabMenuSchedule)
        val view = form.requireView()
        view.findViewById<View>(R.id.txtType).performClick()
        choose("Group")
        // The type dialog is remembered so the loop below keeps tapping the receiver until a
        // different dialog, the group list, opens.
        val typeDialog = ShadowDialog.getLatestDialog()
        idleUntil { view.findViewById<View>(R.id.txtReceiver).performClick(); ShadowDialog.getLatestDialog() !== typeDialog }
        choose("Class 5 A")
        saveAndFindListed(cal, form, "Unit plan")
        // The student's live classroom calendar is expected to list the schedule as well.
        assertTrue(calendarLists(host(server, 12), "Unit plan"))
    }

    @Test
    fun contentListByPrePostTab() {
        val host = host(server, 12)
        host.openContents("41", LiveClassStatus.TODAY)
        host.supportFragmentManager.executePendingTransactions()
        val view = host.current().requireView()
        val list = view.findViewById<RecyclerView>(R.id.commonHorizontalList)
        idleUntil { list.adapter!!.itemCount > 0 && rows(list).contains("Verb warm-up") }
        // On the first tab the student sees Verb warm-up and not Homework sheet.
        assertEquals(listOf("Verb warm-up"), rows(list).filter { it == "Verb warm-up" || it == "Homework sheet" })
        // The content add menu is hidden for a student.
        assertEquals(View.GONE, view.findViewById<View>(R.id.liveContentFabMenu).visibility)
        view.findViewById<TabLayout>(R.id.liveContentTypeTab).getTabAt(1)!!.select()
        idleUntil { rows(list).contains("Homework sheet") }
        list.getChildAt(0).performClick()
        host.supportFragmentManager.executePendingTransactions()
        assertTrue(host.current() is ContentDetailFragment)
        // Opening a content also sets the activity title to its name.
        assertEquals("Homework sheet", host.title.toString())
    }

    /** A teacher makes an assessment from a class's content: the form has no subject or topic, and creates. */
    @Test
    fun teacherMakesAnAssessmentFromAContent() {
        val host = host(server, 11)
        host.openContents("41", LiveClassStatus.TODAY)
        host.supportFragmentManager.executePendingTransactions()
        val list = host.current().requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
        // Tab 1 holds Homework sheet, the content opened below.
        host.current().requireView().findViewById<TabLayout>(R.id.liveContentTypeTab).getTabAt(1)!!.select()
        idleUntil { rows(list).contains("Homework sheet") }
        list.getChildAt(0).performClick()
        host.supportFragmentManager.executePendingTransactions()
        (host.current().requireView() as ViewGroup).let { v -> (0 until v.childCount).map { v.getChildAt(it) } }
            .first { it is android.widget.Button }.performClick()
        // The first Button in the detail view opens the assessment form, flushed in here.
        host.supportFragmentManager.executePendingTransactions()
        val form = host.current().requireView()
        assertEquals(View.GONE, form.findViewById<View>(R.id.inputLibContentSubject).visibility)
        form.findViewById<EditText>(R.id.txtContentName).setText("Homework check")
        // Creating asks for confirmation; after its positive button one CreateContentWorker is
        // expected in WorkManager, which is checked instead of server.store.
        form.findViewById<View>(R.id.btnCreateContent).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosByTag(com.brasaren.language.ui.mylibrary.CreateContentWorker::class.java.name).get()
        assertEquals(1, work.size)
    }

    /** Schedules a meeting through the form the "add" button opens; the stand-in gets a new live class. */
    @Test
    fun teacherSchedulesMeeting() {
        val host = host(server, 11)
        host.onAddMeetingRequested()
        host.supportFragmentManager.executePendingTransactions()
        val fragment = host.current() as ScheduleFragment
        val view = fragment.requireView()
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        // Saving with an empty subject sets err_empty_subject on the subject field.
        assertEquals(host.getString(R.string.err_empty_subject), view.findViewById<EditText>(R.id.txtSubject).error.toString())
        saveMeeting(fragment, "Poetry live")
        val saved = server.store.where("liveClasses", "title", "Poetry live")[0].asJsonObject
        // The saved start time joins the chosen date with the start tag from saveMeeting.
        assertEquals("2030-01-15T10:00:00", str(saved, "startTime"))
        assertEquals("11", str(saved, "teacherId"))
        // The meeting URL ends with the saved class's id.
        assertEquals("https://meet.example/" + str(saved, "id"), str(saved, "url"))
    }

    /** Fills the meeting form's subject, [day], times and description, saves it and waits until the stand-in holds it. */
    private fun saveMeeting(fragment: ScheduleFragment, subject: String, day: java.time.LocalDate = java.time.LocalDate.of(2030, 1, 15)) {
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.txtSubject).setText(subject)
        // The picker argument is null; the month is zero-based, so 15 January 2030 is passed as
        // 2030, 0, 15.
        fragment.onDateSet(null, day.year, day.monthValue - 1, day.dayOfMonth)
        view.findViewById<TextView>(R.id.lblStartTime).apply { text = "10:00 am"; tag = "10:00:00" }
        view.findViewById<TextView>(R.id.lblEndTime).apply { text = "11:00 am"; tag = "11:00:00" }
        view.findViewById<EditText>(R.id.txtDescription).setText("Poems of spring")
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        // Returns once a liveClasses row with this subject exists, so callers can read it straight
        // away.
        idleUntil { server.store.where("liveClasses", "title", subject).size() > 0 }
    }

    /** Picks the teacher [name] in a student's meeting form once the teachers have arrived. */
    private fun pickTeacher(form: View, name: String) {
        // The dialog open before tapping is remembered; taps on the receiver repeat until a newer
        // dialog, the teacher list, has opened, then the name is chosen.
        val before = ShadowDialog.getLatestDialog()
        idleUntil { form.findViewById<View>(R.id.txtReceiver).performClick(); ShadowDialog.getLatestDialog() !== before }
        choose(name)
    }

    /**
     * The id of the first recipient of the first row with that title, as an int; indexing throws
     * if no row matches.
     */
    private fun recipientOf(table: String, title: String) =
        server.store.where(table, "title", title)[0].asJsonObject.getAsJsonArray("recipients")[0].asJsonObject.get("id").asInt

    /** A student's meeting, from the live classroom's calendar and from the calendar tile, goes to the teacher picked by name,
     *  whose live classroom and calendar then list it, as the sender's calendar does; another student's live classroom
     *  does not list it, but still the seed's classes. */
    @Test
    fun studentsMeetingGoesToThePickedTeacher() {
        val host = host(server, 12)
        host.onCalendarRequested()
        host.supportFragmentManager.executePendingTransactions()
        host.current().requireView().findViewById<View>(R.id.fb_createSchedule).performClick()
        host.supportFragmentManager.executePendingTransactions()
        val fragment = host.current() as ScheduleFragment
        pickTeacher(fragment.requireView(), "Tara Teacher")
        saveMeeting(fragment, "Doubt session", java.time.LocalDate.now())
        // The meeting is addressed to user 11, the teacher picked by name.
        assertEquals(11, recipientOf("liveClasses", "Doubt session"))
        assertTrue(calendarLists(host, "Doubt session"))

        // As user 12, calendarForm skips its first-load wait, which it does only for user 11.
        val (cal, form) = calendarForm(R.id.fb_createSchedule, 12)
        pickTeacher(form.requireView(), "Tara Teacher")
        saveAndFindListed(cal, form, "Doubt call")
        // Meetings from the calendar screen land in schedules, those from the live classroom in
        // liveClasses.
        assertEquals(11, recipientOf("schedules", "Doubt call"))

        val teacher = host(server, 11)
        // sheetOf throws unless the teacher's live classroom lists the meeting, so reaching the
        // next line proves it is there.
        sheetOf(teacher, "Doubt session")
        assertTrue(calendarLists(teacher, "Doubt session"))
        assertTrue(calendarLists(teacher, "Doubt call"))

        sheetOf(host(server, 12), "Doubt session")
        // Adds user 14 with role S1 so a second student can sign in.
        server.store.insert("users", com.google.gson.JsonParser.parseString("""{"id":"14","role":"S1","institutionUserName":"Ria Student",
            "primaryContactNumber":"9000004444","institutionId":"1","institutionUserStatus":"A"}""").asJsonObject)
        val other = host(server, 14)
        sheetOf(other, "Grammar live")
        // runCatching turns sheetOf's AssertionError into a failure result, which proves the
        // meeting is absent for user 14.
        assertTrue(runCatching { sheetOf(other, "Doubt session") }.isFailure)
    }
}
