/*
 * Acts as the main screen: it hosts a swappable fragment container driven by the bottom
 * navigation, a side drawer of account and information links, and a toolbar notification badge.
 * Dashboard tiles arrive through onMenuSelected, which matches the tile name, checks the user's
 * role code and active plan, and then opens a feature screen, the plan screen or the coupon
 * dialog. Network work goes through DashboardViewModel: setupViews attaches observers to its
 * LiveData outcomes, and these turn results into navigation, stored preferences, dialogs or
 * toasts. setupViews also decides, once per creation, whether to fetch the word of the day and
 * whether to show the rating prompt. Local broadcast receivers are added and removed across
 * onCreate, onStop, onStart and onDestroy.
 */
package com.brasaren.language.ui.dashboard

import com.brasaren.communicationlib.ui.assistant.AssistantActivity
import com.brasaren.language.ui.child.AllChildActivity
import com.brasaren.language.ui.communication.CommunicationDashboardActivity
import com.brasaren.language.ui.communication.MailTypesActivity
import com.brasaren.language.ui.garrilor.GarriLorActivity
import com.brasaren.language.ui.mycourse.CourseActivity
import com.brasaren.language.ui.newassignement.student.StudentAssignmentActivity
import com.brasaren.language.ui.newassignement.teacher.TeacherAssignmentActivity
import com.brasaren.language.ui.subscription.SubscriptionPlanActivity
import com.brasaren.language.ui.teachercommunication.TeacherCommunicationActivity
import com.brasaren.language.ui.voicechat.VoiceChatActivity
import com.brasaren.language.ui.wallet.ecommerce.EcommerceActivity
import com.brasaren.language.ui.whatsnew.WhatsNewActivity
import com.brasaren.language.ui.wod.WodActivity
import com.brasaren.language.ui.wod.WodDialogActivity
import com.brasaren.language.ui.attendance.AttendanceActivity
import com.brasaren.language.ui.profile.qr.UserQRCodeActivity
import com.brasaren.language.ui.register.otp.AddNewStudentNumberValidate
import com.brasaren.language.ui.newadmission.AllNewAdmissionStudentActivity
import com.brasaren.language.ui.classmanagement.student.StudentManagementActivity
import com.brasaren.language.ui.classtest.StudentClassTestActivity
import com.brasaren.language.ui.classtest.TeacherClassTestActivity
import com.brasaren.language.ui.manage.addparent.AddGuardianActivity
import com.brasaren.language.ui.mylibrary.LibraryDashboardActivity
import com.brasaren.language.ui.voting.ChooseMyFriendActivity
import com.brasaren.language.ui.voting.teacher.VoteTeacherActivity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import app.common.data.Resource
import com.brasaren.language.R
import com.brasaren.language.base.BaseViewModelActivity
import com.brasaren.language.ui.calendar.CalendarActivity
import app.glide.GlideApp
import app.subscription.CouponDialogFragment
import app.subscription.ClassroomFeatureType
import com.brasaren.language.ui.curriculum.ui.CurriculumDashboardActivity
import com.brasaren.language.ui.curriculum.ui.GrammarWritingActivity
import app.dashboard2.DashboardMenu
import app.dashboard2.DashboardViewModel
import com.brasaren.language.ui.gartavio.MyGartaVio
import com.brasaren.language.ui.contest.myContest.MyContestDashboardActivity
import com.brasaren.language.ui.contests.ContestFragment
import com.brasaren.language.ui.referral.ReferralCodeActivity
import app.transaction.list.WalletFragment2
import com.brasaren.language.ui.contest.request.WorkshopRequestActivity
import com.brasaren.language.ui.contest.young_ruskin.YoungRuskinBondActivity
import com.brasaren.language.ui.contest.young_ruskin.result.YRBLeaderBoardActivity
import com.brasaren.language.ui.dashboard.home.model.GratitudeResponse
import com.brasaren.language.ui.dashboard.home.model.institute.InstituteResponse
import app.downloads.DownloadContent
import app.downloads.DownloadFragment
import com.brasaren.language.ui.profile.ProfileData
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.profile.SessionManager
import com.brasaren.language.ui.profile.fillFrom
import com.brasaren.language.ui.profile.receiver.ProfileImageUploadReceiver
import com.brasaren.language.ui.profile.ui.ProfileActivity
import com.brasaren.language.ui.profile.services.ProfileImageUpdateService
import com.brasaren.language.ui.rating.HigherRatingDialog
import com.brasaren.language.ui.rating.LowerRatingDialog
import com.brasaren.language.ui.rating.RatingDialog
import com.brasaren.language.ui.rating.RatingListener
import com.brasaren.language.ui.register.WebRedirectActivity
import app.register.select.FilterOptions
import com.brasaren.language.ui.register.select.showBoardPicker
import com.brasaren.language.ui.register.select.showClassPicker
import com.brasaren.language.ui.user.User.UserRole
import com.brasaren.language.ui.wordofday.WodData
import com.brasaren.language.ui.worksheet.WorksheetActivity
import com.brasaren.language.util.appController
import app.util.currentDate
import com.brasaren.language.util.getPreference
import app.util.hide
import app.util.isOnline as isNetworkAvailable
import com.brasaren.language.util.putPreference
import com.brasaren.language.util.readPreference
import com.brasaren.language.util.restartApplication
import app.util.show
import app.util.showDialog
import app.attachment.LegalDocument
import com.brasaren.myelsalib.R as LibR
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.jetbrains.anko.design.snackbar
import org.jetbrains.anko.dimen
import com.brasaren.language.ui.orderhistory.OrderHistoryActivity
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import com.brasaren.language.ui.viewer.MediaActivity
import org.jetbrains.anko.toast
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.TimeoutException
import app.dashboard.DashboardFragment2

/**
 * Implements many callback interfaces so the fragments and dialogs it shows can call back into it.
 * These cover dashboard tile clicks, downloaded-content picks, profile image upload results, the
 * rating dialog chain, board and class picking, and coupon entry.
 */
class DashboardActivity : BaseViewModelActivity<DashboardViewModel>(),
        DashboardFragment2.OnDashboardMenuSelectedListener,
        DownloadFragment.DownloadContentListener, ProfileImageUpdateService.ImageUpdateListener,
        RatingListener,
        LowerRatingDialog.Listener, HigherRatingDialog.HigherRatingListener, RatingDialog.RateListener,
        FilterOptions, CouponDialogFragment.CouponCallback {

    //region FIELDS
    private val mSessionManager: SessionManager by lazy { SessionManager(this) }
    /**
     * Built lazily, so it is first created once the activity exists as a Context; mSessionManager
     * above is built the same way.
     */
    private val mProfileManager: ProfileManager by lazy { ProfileManager(this) }
    /**
     * Resolved by findViewById on first use, so it must not be touched before the layout from
     * getLayout is in place; the same holds for mNavigationView below.
     */
    private val mDrawerLayout: DrawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawer_layout) }
    private val mNavigationView: NavigationView by lazy { findViewById<NavigationView>(R.id.dashboard_nav_view) }
    /**
     * Created in setupViews and reused for every coupon prompt; couponObserver and the library and
     * live-classroom menu branches all work on this one instance.
     */
    private lateinit var mCouponDialog: CouponDialogFragment
    /**
     * Holds the activity itself from construction on; getContext2 hands this value to the base
     * class.
     */
    private val activityContext: Context = this

    override fun getContext2(): Context? {
        return activityContext
    }

    //for Worksheet select
    private var worksheetMode = 0

    /**
     * The custom action view of the notification toolbar item; it is looked up again each time
     * onCreateOptionsMenu runs.
     */
    private var notificationActionView: RelativeLayout? = null
    /**
     * Set to 1 or 0 by notificationStateReceiver to follow the last broadcast notification flag.
     */
    private var notificationState = 0

    /**
     * Kept so onDestroy can unregister the profile image receiver that setupViews registers; while
     * it is still null, the let call in onDestroy skips it.
     */
    private var mProfileUpdatedReceiver: BroadcastReceiver? = null

    /**
     * Product code handed to applyCoupon. Each coupon-showing menu branch writes it before opening
     * the dialog, so the value belongs to the last tile that opened the dialog.
     */
    private var productCode = ""
    //endregion

    //region OBSERVERS
    private val wodObserver = Observer<Resource<WodData>> { outcome ->
        when (outcome) {
            is Resource.Success -> {
                // Starting the dialog activity is wrapped so that a failure is only logged and the
                // dashboard stays up; loading and failure outcomes of the word fetch are ignored.
                try {
                    startActivity<WodDialogActivity>(
                            "com.brasaren.language:EXTRA_WOD" to outcome.data
                    )
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            else -> {}
        }
    }

    /**
     * Forwards every version-check outcome; showUpdateDialog itself picks out a successful true
     * result.
     */
    private val updateObserver = Observer<Resource<Boolean>> { outcome ->
        showUpdateDialog(outcome)
    }

    /**
     * Handles profile update results, such as the update openClassBoard submits. On success the
     * chosen board and class are saved through ProfileManager before any screen opens, so the next
     * screen reads the new values.
     */
    val worksheetObserver = Observer<Resource<ProfileData>> { outcome ->
        when (outcome) {
            is Resource.Success -> {
                mProfileManager.setBoard(outcome.data.classInfo.board)
                mProfileManager.setStudentClass(outcome.data.classInfo.whichClass)
                // worksheetMode 1 opens the worksheet list; any other value, including the 0 the
                // syllabus branch writes, opens the curriculum dashboard.
                if (worksheetMode == 1) {
                    startActivity<WorksheetActivity>()
                } else {
                    startActivity(CurriculumDashboardActivity.createIntent(this@DashboardActivity))
                }
            }
            is Resource.Loading -> {
                // Loading outcomes carry their own flag, so the progress view follows it both on
                // and off.
                isProcessing(outcome.isLoading)
            }
            is Resource.Failure -> {
                // A refused connection and both timeout kinds share the no-internet message, an
                // unknown host gets the server-host message, and any other error falls back to the
                // generic update-failure text. profileObserver and couponObserver use the same
                // mapping.
                val errorMessageResId = when (outcome.error) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> R.string.err_update_teacher_school_detail
                }
                showMessage(errorMessageResId)
            }
        }
    }

    /**
     * Observes the gratitude count outcome. Success reads attributes.gratitudeCount, loading
     * toggles the shared progress view, and failures show a toast through the same error mapping
     * as the other observers.
     */
    private val profileObserver = Observer<Resource<GratitudeResponse>> { outcome ->
        when (outcome) {
            is Resource.Success -> {
                val attributes = outcome.data.attributes
                attributes.gratitudeCount?.toString()
            }
            is Resource.Loading -> {
                isProcessing(outcome.isLoading)
            }
            is Resource.Failure -> {
                val errorMessageResId = when (outcome.error) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> R.string.err_update_teacher_school_detail
                }
                showMessage(errorMessageResId)
            }
        }
    }

    /**
     * Drives the coupon dialog through a verification request. Loading is shown inside the dialog
     * rather than on the activity's progress view. On failure only a toast appears and the dialog
     * stays open, so the user can try the code again.
     */
    private val couponObserver = Observer<Resource<String>> { outcome ->
        when {
            outcome is Resource.Loading -> {
                mCouponDialog.isProcessing(outcome.isLoading)
            }
            outcome is Resource.Failure -> {
                val errorMessageResId = when (outcome.error) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> R.string.err_update_teacher_school_detail
                }

                Toast.makeText(this, errorMessageResId, Toast.LENGTH_SHORT).show()
            }

            // A success result carries the server's verdict as a string. The dialog is dismissed
            // first for every verdict, so "used" and "invalid" codes also close it and leave only
            // a toast.
            outcome is Resource.Success -> {
                mCouponDialog.dismiss()
                when (outcome.data) {
                    "valid" -> {
                        Toast.makeText(
                            this,
                            "Coupon code verified. You are now subscribed.",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Marks the subscription state as changed, then swaps in a new
                        // DashboardFragment2 so the rebuilt tiles reflect the new plan.
                        appController(this).getSubscriptionState().setChanged(true)
                        val newFragment = DashboardFragment2()

                        // Replace the current fragment with the new fragment
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.dashboard_container, newFragment)
                            .commit()

                        mCouponDialog.dismiss()
                    }
                    "used" -> Toast.makeText(
                        this,
                        R.string.err_used_coupon,
                        Toast.LENGTH_SHORT
                    ).show()
                    "invalid" -> Toast.makeText(
                        this,
                        R.string.err_invalid_coupon,
                        Toast.LENGTH_SHORT
                    ).show()
                    else -> {
                        Toast.makeText(
                            this,
                            R.string.err_update_teacher_school_detail,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Handles the institute-creation response. The progress view is hidden for any response. Only
     * a header status of exactly "success" stores the new institution id in the profile
     * preferences and reloads the dashboard fragment; a null response or any other status leaves
     * both unchanged.
     */
    private val institutionObserver = Observer<InstituteResponse> { b2 ->
        isProcessing(false)

        if (b2?.header?.status == "success") {
            putPreference(this, "preference::profile", "prefKeyInstitutionId", b2!!.responseList.institutionDtls.institutionId)

            loadDashboardFragment()
        }
    }
    //endregion

    //region LAYOUT
    override fun getLayout() = R.layout.activity_dashboard

    override fun getHeaderMode() = 0
    //endregion

    //region ACTIVITY LIFECYCLE
    private val bottomNavListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        val nav = findViewById<BottomNavigationView>(R.id.dashboardBottomNav)

        // Tapping the tab that is already selected does nothing, so its fragment is not rebuilt;
        // any other tab replaces the container with a new fragment instance.
        if (item.itemId != nav.selectedItemId) {
            when (item.itemId) {
                R.id.bottom_nav_contest -> {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.dashboard_container, ContestFragment())
                            .commit()
                }
                R.id.bottom_nav_download -> {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.dashboard_container, DownloadFragment())
                            .commit()
                }

                R.id.bottom_nav_wallet -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.dashboard_container, WalletFragment2())
                        .commit()
                }

                // The activities tab reuses loadDashboardFragment, the same path used at first
                // start and after an institute is created.
                R.id.bottom_nav_activities -> loadDashboardFragment()
            }
        }

        // Returning true lets the bottom bar mark the tapped item as selected, even for an id with
        // no branch above.
        true
    }

    /**
     * Sets up the screen in this order: view model and observers, drawer toggle and menu
     * visibility, first fragment, word-of-the-day check, profile-image receiver, navigation
     * header, network fetches, and last the rating prompt. The rating block can return early, so
     * any step added after it is skipped for users who declined rating.
     */
    override fun setupViews(savedInstanceState: Bundle?) {
        // bindings/viewmodelprovider
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)

        // observe
        viewModel.versionOutcome.observe(this, updateObserver)

        // Each outcome is observed with this activity as lifecycle owner. Results are therefore
        // delivered only while the activity is started, and the observers are dropped when it is
        // destroyed.
        viewModel.wodOutcome.observe(this, wodObserver)

        viewModel.userOutcome.observe(this, worksheetObserver)

        viewModel.noOfGratitudeOutcome.observe(this, profileObserver)

        // Removing the same observer before observing again keeps a single registration if
        // setupViews runs more than once on this view model; outcome and institutionObserver below
        // follow the same pattern.
        viewModel.couponCodeOutcome.removeObserver(couponObserver)

        viewModel.couponCodeOutcome.observe(this, couponObserver)

        viewModel.outcome.removeObserver(institutionObserver)

        viewModel.outcome.observe(this, institutionObserver)
        // Must exist before any coupon tile is tapped or any coupon outcome is delivered, because
        // both use this field.
        mCouponDialog = CouponDialogFragment()

        //Initialize the drawer
        mDrawerToggle = ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        )

        // The toggle listens to drawer slides to animate the toolbar icon. syncState then matches
        // the icon to whether the drawer is already open, which matters when a restored state
        // brings the drawer back open.
        mDrawerLayout.addDrawerListener(mDrawerToggle)

        mDrawerToggle.syncState()

        findViewById<BottomNavigationView>(R.id.dashboardBottomNav)
                .setOnNavigationItemSelectedListener(bottomNavListener)

        // Sets menu visibility by role code. The add-parent and add-to-institution entries show
        // only for "S1". Create-institute needs both an institute flag of 1 and the role "TA". Any
        // other role sees none of these three entries.
        var addParent = mNavigationView.menu.findItem(R.id.addParent)
        addParent.isVisible = ProfileManager.getUserRole(this) == "S1"

        var inst_btn_create_inst = mNavigationView.menu.findItem(R.id.nav_createInstitute)
        inst_btn_create_inst.isVisible = ProfileManager.getInstituteFlag(this) == 1 && ProfileManager.getUserRole(this) == "TA"
        var add_link_institution = mNavigationView.menu.findItem(R.id.add_to_institution)
        add_link_institution.isVisible = ProfileManager.getUserRole(this) == "S1"

        mNavigationView.setNavigationItemSelectedListener(drawerNavListener)

        // Runs only on a fresh start. After recreation the fragment manager restores the previous
        // fragment in the container, and loading here as well would replace it.
        if (savedInstanceState == null) {
            loadDashboardFragment()
        }

        //show WOD
        val nowDateStr = currentDate("dd-MM-yyyy")
        // Reads the day the word popup was last recorded. The fetch below runs only when that
        // stored value differs from today's "dd-MM-yyyy" string, so it is skipped when they are
        // equal.
        val lastShown = readPreference(mSessionManager,
                "prefs::session",
                "prefKeyWodLastShownDate",
                "")
        var show = true
        try {
            show = nowDateStr != lastShown
        } catch (ignored: Exception) {
        }
        if (show) {
            viewModel.fetchWOD(currentDate("dd-MM-yyyy"))
        }

        // Registered only with the local broadcast manager, so only in-process broadcasts with
        // this action reach it. The receiver is given this activity, which implements
        // ProfileImageUpdateService.ImageUpdateListener.
        val profileUpdatedReceiver = ProfileImageUploadReceiver(this)
        mProfileUpdatedReceiver = profileUpdatedReceiver
        val profileImageFilter = IntentFilter("com.brasaren.language:BROADCAST_UPDATE_PROFILE_IMAGE")
        LocalBroadcastManager.getInstance(this).registerReceiver(profileUpdatedReceiver, profileImageFilter)

        // update header
        updateNavHeader()
        // Loads the stored image into the header with an empty message, so no snackbar appears.
        onUpdateSucceeded(mProfileManager.getProfileImage(), "")

        // Tapping anywhere on the drawer header opens the profile screen.
        with(mNavigationView.getHeaderView(0)) {
            setOnClickListener {
                startActivity<ProfileActivity>()
            }
        }

        // Banners are requested with today's date as "yyyy-MM-dd", a different pattern from the
        // word-of-the-day check. When offline, neither banners nor profile are requested and only
        // a toast is shown.
        if (isNetworkAvailable()) {
            viewModel.fetchBanners(currentDate("yyyy-MM-dd"))

            viewModel.fetchProfile2(viewModel.userId.toString())
        } else showMessage(R.string.err_no_internet)

        // rating prompt
        val spr = getSharedPreferences("prefs_rating", 0) // 0 - for private mode
        // The rating prompt state lives in its own private preference file. Edits collect in ed
        // and are saved once, by apply at the end.
        val ed = spr.edit()

        var appTitle: String
        var packageInfo: PackageInfo? = null
        var appInfo: ApplicationInfo? = null

        try {
            appInfo = packageManager.getApplicationInfo(applicationInfo.packageName, 0)
            packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {

        }

        appTitle = packageManager.getApplicationLabel(appInfo).toString()
        packageInfo!!

        // Once "dontshowagain" is set, the method ends here before the launch count is
        // incremented, so the counters stop changing.
        if (spr!!.getBoolean("dontshowagain", false)) {
            return
        }

        // Default thresholds are 2 days since first launch or 3 launches; once "remindmelater" is
        // set they become 5 days or 6 launches.
        var day_until_prompt = 2
        var launch_until_prompt = 3

        if (spr.getBoolean("remindmelater", false)) {
            day_until_prompt = 5
            launch_until_prompt = 6
        }

        // Example with the defaults: the first launch stores count 1 and the third stores 3, and 3
        // >= 3 triggers the prompt. Every later launch also passes the test until one of the flags
        // above ends or changes it.
        val launch_count = spr.getLong("launch_count", 0) + 1
        ed.putLong("launch_count", launch_count)

        // Get date of first launch
        var date_firstLaunch = spr.getLong("date_firstlaunch", 0)
        // A stored 0 means no first launch has been recorded, so the current time becomes the
        // starting point and is saved.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis()
            ed.putLong("date_firstlaunch", date_firstLaunch)
        }

        // Prompt once enough launches or enough days have passed
        if (launch_count >= launch_until_prompt ||
                System.currentTimeMillis() >= date_firstLaunch + day_until_prompt.toLong() * 24 * 60 * 60 * 1000) {

            // Either condition alone is enough. Two days is 2 * 24 * 60 * 60 * 1000 = 172,800,000
            // ms, so with a first launch at time T any launch from T + 172,800,000 on shows the
            // prompt, whatever the launch count.
            showRatingRequest()
        }

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // saving the new count and any first-launch time together.
        ed.apply()
    }

    /**
     * Shows the dialog only for a successful outcome whose data is true; any other outcome does
     * nothing.
     */
    private fun showUpdateDialog(outcome: Resource<Boolean>) {
        if (outcome is Resource.Success && outcome.data) {
            MaterialDialog(this).show {
                title(text = "New version available")
                message(R.string.msg_new_version)
                cancelOnTouchOutside(false)
                cancelable(false)
                // noAutoDismiss keeps the dialog open after "Update now", so it is still there
                // when the user returns from the store. Only the negative button closes it, since
                // back presses and outside taps are disabled.
                noAutoDismiss()
                positiveButton(text = "Update now") {
                    // The market scheme opens the store listing for this app's own package name.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
                }
                negativeButton(click = { it.dismiss() })
            }

        }
    }

    /**
     * Builds a feedback mail whose body starts with two blank lines followed by a bracketed block
     * of app and device details, leaving room for the user to type above it.
     */
    override fun sendFeedbackEmail() {
        val message = "\n\n[Version code: 161, Version name: 4.0.1, " +
                "Manufacturer: ${Build.MANUFACTURER}, Device: ${Build.DEVICE}, Model: ${Build.MODEL}, " +
                "Product: ${Build.PRODUCT}, SDK: ${Build.VERSION.SDK_INT}, " +
                "Locale: ${Locale.getDefault().displayLanguage}]"

        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // only email apps should handle this
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
            if ("Feedback".isNotEmpty()) {
                putExtra(Intent.EXTRA_SUBJECT, "Feedback")
            }
            if (message.isNotEmpty()) {
                putExtra(Intent.EXTRA_TEXT, message)
            }
        }
        // The mail is sent only when some app can handle mailto; with none installed, nothing
        // happens and no message is shown.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * The three rating entry points each show a new dialog under a fixed tag; the rating dialogs
     * call them through their listener interfaces to move between the first prompt and the lower
     * or higher follow-up.
     */
    override fun showLowerRatingDialog() {
        LowerRatingDialog().showDialog(this, LowerRatingDialog::class.java.simpleName)
    }

    override fun showRatingRequest() {
        RatingDialog().showDialog(this, RatingDialog.TAG)
    }

    override fun showHigherRatingDialog() {
        HigherRatingDialog().showDialog(this, HigherRatingDialog::class.java.simpleName)
    }

    /**
     * Routes a tapped tile by its name. Branches are tested in order and the first match wins;
     * most use case-insensitive contains, so a broad word later in the list only catches names
     * that no earlier branch took. voteFor is used only by the teacher-vote branch. A name that
     * matches no branch does nothing.
     */
    override fun onMenuSelected(menu: DashboardMenu, voteFor: String) {

        when {
            // For syllabus tiles, "TA" and "A1" users need an active plan only when the tile
            // requires a subscription, and worksheetMode is reset to 0 for them. Other roles go
            // straight to openRoleDashboard.
            menu.name.contains("syllabus", true) -> {
                when (ProfileManager.getUserRole(this)) {
                    "TA", "A1" -> {
                        worksheetMode = 0
                        if (menu.isSubscriptionRequired) {
                            // A plan counts as active when any of MEI12, MEI6 or MEI3 reports
                            // exactly true; a null result is treated like false. Most branches
                            // below use the same three-way test, and failing it opens the plan
                            // screen with "22".
                            if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                                openRoleDashboard()
                            }
                            else{
                                startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                            }
                        }
                        else {
                            openRoleDashboard()
                        }
                    }
                    else -> openRoleDashboard()
                }
            }
            menu.name.equals("chat", true) -> startActivity<VoiceChatActivity>()
            // "Assignment Report" is tested here, before the later "assignment" branch, so report
            // tiles open the child list with a report type instead of the assignment screens.
            menu.name.contains("Assignment Report", true) -> startActivity<AllChildActivity>("Report" to "Assignment")

            // The pattern has a no-break space (U+00A0) between the two words, so only a name with
            // that exact character matches. "Attendance Report" written with an ordinary space
            // falls through to the attendance branch below.
            menu.name.contains("Attendance \u00A0Report", true) -> startActivity<AllChildActivity>("Report" to "Attendance")

            menu.name.contains("Academic Report", true) -> startActivity<AllChildActivity>("Report" to "Academic")

            // An exact match rather than contains, so "Class Test Report" is taken here while
            // "class Test" is matched exactly further down.
            menu.name.equals("Class Test Report", true) -> startActivity<AllChildActivity>("Report" to "ClassTest")

            // Checked before "fees" and the branches after it, so any tile name containing
            // "Manager" opens student management when a plan is active.
            menu.name.contains("Manager", true) -> {
                if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                    startActivity<StudentManagementActivity>()
                }
                else{
                    startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                }
            }

            // Teachers and admins ("TA", "A1") need a plan; any other role opens the fees screen
            // directly.
            menu.name.contains("fees", true) -> {
                when {
                    ProfileManager.getUserRole(this) == "TA" || ProfileManager.getUserRole(this) == "A1" -> {
                        if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                            startActivity<EcommerceActivity>()
                        }
                        else{
                           startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                        }
                    }
                    else -> startActivity<EcommerceActivity>()
                }
            }

            menu.name.contains("myLibrary", true) -> {
                when {
                    ProfileManager.getUserRole(this) == "TA" || ProfileManager.getUserRole(this) == "A1" -> {
                        if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                            startActivity<LibraryDashboardActivity>()
                        }
                        else{
                            // For teachers and admins without an active plan this path offers a
                            // coupon instead of the subscription screen; the code entered goes to
                            // applyCoupon with the empty productCode (the coupon's own product).
                            productCode = ""
                            mCouponDialog.showDialog(this)
                        }
                    }
                    else -> startActivity<LibraryDashboardActivity>()
                }
            }

            // Unlike the other branches, this one checks only MYLIVECLASS, and teachers or admins
            // without it get the coupon dialog instead of the plan screen.
            menu.name.contains("myLive Classroom", true) -> {
                // productCode is set before the role check so that a coupon entered from the
                // dialog below is applied to the live classroom product.
                productCode = ClassroomFeatureType.MYLIVECLASS.code
                when {
                    ProfileManager.getUserRole(this) == "TA" || ProfileManager.getUserRole(this) == "A1" -> {
                        if (ClassroomFeatureType.MYLIVECLASS.isActive(this) == true)
                        {
                            startActivity<GarriLorActivity>()}
                        else {
                            mCouponDialog.showDialog(this)
                        }
                    }
                    else -> startActivity<GarriLorActivity>()
                }
            }


            // Every role except "G1" needs an active plan; "G1" opens attendance directly.
            menu.name.contains("attendance", true) -> {
                if (ProfileManager.getUserRole(this) != "G1") {
                    if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                        startActivity<AttendanceActivity>()
                    }
                    else{
                        startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                    }
                }
                else {startActivity<AttendanceActivity>()}
            }

            // Calendar has no role check, only the plan check.
            menu.name.contains("calendar", true) -> {
                if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                    startActivity<CalendarActivity>()
                }
                else{
                    startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                }
            }

            menu.name.contains("notify", true) -> startActivity<MailTypesActivity>()

            // Catches names containing "report" that none of the earlier report, attendance or
            // calendar branches took, such as a tile named "Progress Report". It opens the
            // analysis screen by its class name.
            menu.name.contains("Report", true) -> {
                if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                    startScreen("com.brasaren.language.ui.report_analysis.ReportAnalysisActivity")
                }
                else{
                    startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                }
            }

            // Any name containing "course" opens CourseActivity with no role or plan check.
            menu.name.contains("course", true) -> startActivity<CourseActivity>()

            // An exact match, so "myCommunication" is not caught here.
            menu.name.equals("Communication", true) -> if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                startActivity<TeacherCommunicationActivity>()

            }
            else{
                startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
            }

            // Teachers and admins get the teacher class-test screen once a plan is active; any
            // other role goes to the student screen with no plan check.
            menu.name.equals("class Test", true) -> {
                when {
                    ProfileManager.getUserRole(this) == "TA" || ProfileManager.getUserRole(this) == "A1" -> {
                        if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                            startActivity<TeacherClassTestActivity>()
                        } else {
                            startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                        }
                    }
                    else -> startActivity<StudentClassTestActivity>()
                }

            }
            // Only "TA" and "A1" are held back by the plan check; every other role opens the exam
            // screen directly.
            menu.name.contains("exam", true) -> {
                when {
                    ProfileManager.getUserRole(this) == "TA" || ProfileManager.getUserRole(this) == "A1" ->{
                        if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                            startActivity<MyGartaVio>()
                        }
                        else{
                            startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                        }
                    }
                    else -> startActivity<MyGartaVio>()
                }

            }
            menu.name.contains("assignment", true) -> {
               when {
                        ProfileManager.getUserRole(this) == "TA" || ProfileManager.getUserRole(this) == "A1" -> {
                            if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                                if (ProfileManager.getUserRole(this) == UserRole.STUDENT.id) {
                                    startActivity<StudentAssignmentActivity>()
                                } else {
                                    startActivity<TeacherAssignmentActivity>()
                                }
                            } else {
                                startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                            }
                        }
                        // Outside "TA" and "A1", students and parents get the student assignment
                        // screen and all other roles get the teacher one, with no plan check.
                        ProfileManager.getUserRole(this) == UserRole.STUDENT.id || ProfileManager.getUserRole(this) == UserRole.PARENT.id -> startActivity<StudentAssignmentActivity>()
                        else -> startActivity<TeacherAssignmentActivity>()
                    }

            }

            // Tested after the name-based feature branches, so a contest tile whose name contains
            // any earlier word is routed by that word instead.
            menu.isContest() -> startActivity<MyContestDashboardActivity>()

            // Only "TA" and "A1" are handled here; for any other role the tap does nothing.
            menu.name.contains("Admission", true) -> {
                if (ProfileManager.getUserRole(this) == "TA" || ProfileManager.getUserRole(this) == "A1") {
                    if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                        startActivity<AllNewAdmissionStudentActivity>()
                    }
                    else{
                        startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                    }
                }
            }

            // Passes the tile's own dashboardId to the plan screen instead of the fixed "22".
            menu.name.contains("portal", true) -> {
                startActivity(SubscriptionPlanActivity.createIntent(this, menu.dashboardId))
            }
            // An empty voteFor opens teacher voting; otherwise a toast names the earlier choice
            // and no screen opens.
            menu.name.contains("Teacher", true) -> {
                when {
                    voteFor.isEmpty() -> startActivity<VoteTeacherActivity>()
                    else -> Toast.makeText(this, "You have already voted for $voteFor", Toast.LENGTH_SHORT).show()
                }
            }

            // This branch compares case-sensitively (ignoreCase false), and the result branch
            // after it uses ==, so only the exact spelling of each contest name matches.
            menu.name.equals("Young Ruskin Bond", false) -> {
                startActivity(YoungRuskinBondActivity.createIntent(this, menu.dashboardId))
            }

            menu.name == "Young Ruskin Bond Contest Result" -> {
                startActivity<YRBLeaderBoardActivity>()
            }

            menu.name.contains("choose", true) -> startActivity<ChooseMyFriendActivity>()

            // The first entry of menu.activities is passed on; a null or empty list shows "Invalid
            // activity found" instead. The writing branch has no role or plan check.
            menu.name.contains("writing", true) ->{
                val dashboardActivity = menu.activities?.firstOrNull()
                if (dashboardActivity != null) {
                    startActivity<GrammarWritingActivity>("dashboardActivity" to dashboardActivity)
                } else {
                    Toast.makeText(this, "Invalid activity found", Toast.LENGTH_SHORT).show()
                }
            }
            // Same hand-off as the writing branch, with a plan check added only for users whose
            // role equals the UserRole TEACHER or ADMIN id.
            menu.name.contains("gramm", true) -> {
                when {
                    ProfileManager.getUserRole(this) == UserRole.TEACHER.id || ProfileManager.getUserRole(this) == UserRole.ADMIN.id ->  {
                        if (ClassroomFeatureType.MEI12.isActive(this) == true || ClassroomFeatureType.MEI6.isActive(this) == true || ClassroomFeatureType.MEI3.isActive(this) == true) {
                            val dashboardActivity = menu.activities?.firstOrNull()
                            if (dashboardActivity != null) {
                                startActivity<GrammarWritingActivity>("dashboardActivity" to dashboardActivity)
                            } else {
                                Toast.makeText(this, "Invalid activity found", Toast.LENGTH_SHORT).show()
                            }
                        }
                        else{
                            startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                        }
                    }
                    else ->  {
                        val dashboardActivity = menu.activities?.firstOrNull()
                        if (dashboardActivity != null) {
                            startActivity<GrammarWritingActivity>("dashboardActivity" to dashboardActivity)
                        } else {
                            Toast.makeText(this, "Invalid activity found", Toast.LENGTH_SHORT).show()
                        }

                    }
                }
            }
            // An exact, case-insensitive match; the tile's dashboardId is passed as an extra to
            // the communication dashboard.
            menu.name.equals("myCommunication", true) -> {
                val dashboardId = menu.dashboardId
                startActivity<CommunicationDashboardActivity>("com.brasaren.language:EXTRA_DASHBOARD_ID" to dashboardId)
            }
            // Passes the stored user id as a string, together with the tile's dashboardId and
            // communicationId, to the assistant screen.
            menu.name.equals("angrez dost",true)->{
                val userId = ProfileManager.getUserId(this).toString()
                val dashboardId =menu.dashboardId
                val communicationId=menu.communicationId
                startActivity<AssistantActivity>("user_id" to userId ,"dashboard_id" to dashboardId , "communication_id" to communicationId )
            }
            // Last branch: names containing "games" open the workshop request screen.
            menu.name.contains("games", true) -> startActivity<WorkshopRequestActivity>()
        }
    }
    //endregion

    //region fragment/data loading handling
    override fun onContentSelected(media: DownloadContent) {
        // Opens the media viewer with the chosen download attached as an extra.
        startActivity<MediaActivity>(
                "com.brasaren.language:EXTRA_DOWNLOADED_CONTENT" to media
        )
    }

    /**
     * Restarts the whole application rather than only this screen.
     */
    fun onRetry() {
        restartApplication()
    }

    //region ERROR HANDLING
    override fun showMessage(@StringRes messageResId: Int) {
        toast(messageResId)
    }

    /**
     * Starts from the stored profile and changes only board and class before submitting, so every
     * other field is sent with its saved value. The result comes back through the observed view
     * model outcomes rather than a return value.
     */
    override fun openClassBoard(board: String, whichClass: String) {

        val profile = ProfileData()

        profile.fillFrom(mProfileManager)

        profile.classInfo.board = board
        profile.classInfo.whichClass = whichClass

        viewModel.submitProfileUpdate(profile)
    }

    /**
     * Stores the new URL, reads it back from ProfileManager and loads that value into the round
     * header avatar. setupViews and onStart also call it with an empty message to refresh the
     * avatar without a snackbar.
     */
    override fun onUpdateSucceeded(imageURL: String, message: String) {
        // save updated profile image url
        mProfileManager.setProfileImage(imageURL)
        val newImage = mProfileManager.getProfileImage()

        // update header
        with(mNavigationView) {
            val headerView = getHeaderView(0)
            val imageView = headerView.findViewById<ImageView>(R.id.avatar)

            // profile image
            GlideApp.with(imageView).clear(imageView)
            val size = imageView.context.dimen(R.dimen.iconSmall)
            // The signature is the current time, so each call gets a new cache key and Glide
            // fetches again even when the URL is unchanged. A replaced image behind the same URL
            // therefore shows up. The clear call just before cancels any load still running into
            // this view.
            GlideApp.with(imageView)
                    .load(newImage)
                    .placeholder(R.drawable.ic_account_circle_white_24dp)
                    .error(R.drawable.ic_account_circle_white_24dp)
                    .override(size)
                    .signature(ObjectKey(System.currentTimeMillis().toString()))
                    .apply(RequestOptions().circleCrop())
                    .into(imageView)

            // Only a non-empty message produces a snackbar.
            if (message.isNotEmpty()) {
                mNavigationView.snackbar(message)
            }
        }

    }

    /**
     * Upload failures appear as a snackbar on the drawer's navigation view.
     */
    override fun onUpdateFailed(message: String) {
        mNavigationView.snackbar(message)
    }

    /**
     * Once a board has been chosen, the class picker for that board is shown next.
     */
    override fun openBoardLink(board: String) {
        showClassPicker(board)
    }

    /**
     * Shows or hides the shared progress view; several observers and the create-institute dialog
     * use it.
     */
    override fun isProcessing(visible: Boolean) {
        val progressBar = findViewById<View>(R.id.dashboardActProgress)

        if (visible) {
            progressBar.show()
        } else {
            progressBar.hide()
        }
    }

    override fun applyCoupon(code: String) {
        // Uses the productCode set by the menu selection that opened the coupon dialog.
        viewModel.executeCoupon(code, productCode)
    }


//region NAVIGATION DRAWER + TOOLBAR
    //toolbar, action bar, drawer menu
    private lateinit var mDrawerToggle: ActionBarDrawerToggle

    /**
     * Back first closes an open drawer; only when the drawer is closed does it leave the screen.
     */
    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The drawer toggle must receive configuration changes to keep its icon in step with the new
     * layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * Built again each time invalidateOptionsMenu runs, for example from
     * notificationStateReceiver, so the badge follows the stored flag.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_menu_dashboard, menu)
        notificationActionView = menu?.findItem(R.id.action_notification)?.actionView as RelativeLayout
        // The badge dot shows only when the stored "prefKeyUserAppNotification" value is exactly
        // "1"; a missing value reads as "0" and hides it.
        val dots = getPreference(applicationContext, "preference::profile", "prefKeyUserAppNotification", "0")
        when {
            dots.equals("1") -> {
                notificationActionView?.findViewById<TextView>(R.id.hotlist_hot)?.show()
            }
            else -> {
                notificationActionView?.findViewById<TextView>(R.id.hotlist_hot)?.hide()
            }
        }

        // Opens the notification screen by its class name through startScreen.
        notificationActionView?.findViewById<RelativeLayout>(R.id.rl_notification)?.setOnClickListener {
            startScreen("com.brasaren.language.ui.notification.NotificationActivity")
        }

        return true
    }

    /**
     * Handles drawer entries. After any branch the drawer is closed, and returning true marks the
     * item as selected.
     */
    val drawerNavListener =
            NavigationView.OnNavigationItemSelectedListener { item ->

                when (item.itemId) {
                    // Asks for an institute name of 1 to 160 characters, typed in capitals.
                    // waitForPositiveButton makes the callback run only when the positive button
                    // is pressed, and it receives the final text.
                    R.id.nav_createInstitute -> {
                        MaterialDialog(this)
                                .show {
                                    title(text = "Create Institute")
                                    input(hint = "Enter your institute name",
                                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                                            maxLength = 160,
                                            waitForPositiveButton = true,
                                            allowEmpty = false) { materialDialog, charSequence ->

                                        isProcessing(true)
                                        // When online, the request goes to the view model with the
                                        // user id and the typed name; institutionObserver later
                                        // hides the progress view and reloads the dashboard on
                                        // success.
                                        if (isNetworkAvailable()) {
                                            viewModel?.createInstitute(ProfileManager.getUserId(this@DashboardActivity).toString(), charSequence.toString())
                                        } else toast(R.string.err_no_internet)
                                        materialDialog.dismiss()
                                    }

                                    negativeButton(click = { it.dismiss() })
                                    // With cancelable and cancelOnTouchOutside off, the dialog can
                                    // be closed only with its buttons.
                                    cancelable(false)
                                    cancelOnTouchOutside(false)
                                }
                    }

                    // Both this entry and addChild open the same number validation screen.
                    R.id.add_to_institution -> {
                        startActivity<AddNewStudentNumberValidate>()
                    }
                    R.id.addParent -> {
                        startActivity<AddGuardianActivity>()
                    }

                    R.id.addChild -> {
                        startActivity<AddNewStudentNumberValidate>()
                    }
                    // Order history and the subscription list open the same OrderHistoryActivity;
                    // the "view_type" extra is the only difference between them.
                    R.id.nav_orderlist -> {
                        startActivity(
                                intentFor<OrderHistoryActivity>(
                                        "view_type" to "order_history"
                                )
                        )
                    }

                    R.id.nav_subscriptionlist -> {
                        startActivity(
                                intentFor<OrderHistoryActivity>(
                                        "view_type" to "subscriptions"
                                )
                        )
                    }

                    // Opens the same rating dialog, under the same tag, as the automatic prompt in
                    // setupViews.
                    R.id.nav_rate ->
                        RatingDialog().showDialog(this@DashboardActivity, RatingDialog.TAG)

                    R.id.nav_about_us -> {
                        startActivity(WebRedirectActivity.createIntent(this, LegalDocument.ABOUT_US))
                    }

                    R.id.nav_privacy -> {
                        startActivity(WebRedirectActivity.createIntent(this, LegalDocument.PRIVACY_POLICY))
                    }

                    R.id.nav_tou -> {
                        startActivity(WebRedirectActivity.createIntent(this, LegalDocument.TOU))
                    }

                    R.id.nav_share -> {
                        startActivity<ReferralCodeActivity>()
                    }

                    R.id.nav_redeem ->
                        startScreen("com.brasaren.language.ui.register.referral.ReferralActivity")

                    R.id.nav_contact_us ->
                        startActivity(WebRedirectActivity.createIntent(this, LegalDocument.CONTACT_US))

                    // Opens a chat link with a fixed phone number and empty text. The
                    // ActivityNotFoundException thrown when no app handles the link becomes a
                    // toast.
                    R.id.nav_query -> {
                        try {
                            val uri = Uri.parse("https://api.whatsapp.com/send?phone=+910000000000&text=")
                            val whatsAppIntent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(whatsAppIntent)
                        } catch (e: ActivityNotFoundException) {
                            toast(LibR.string.err_no_whatsapp)
                        }

                    }

                    R.id.nav_what_new ->
                        startActivity<WhatsNewActivity>()

                    R.id.nav_wod ->
                        startActivity<WodActivity>()

                    R.id.nav_qrcode -> {
                        startActivity<UserQRCodeActivity>()
                    }
                    // Opened by class name, like the notification and referral screens.
                    R.id.nav_Kidssecure ->
                        startScreen("com.brasaren.language.ui.kidssecure.RestrictionAppActivity")
                }

                // Close drawer
                mDrawerLayout.closeDrawer(GravityCompat.START)

                true
            }

    // For Notification state
    private val notificationStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Any message other than "1", including a missing extra, stores flag "0". The menu is then
        // invalidated so the toolbar badge is rebuilt.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("message") == "1") {
                ProfileManager.setNotificationFlag(context, "1")
                notificationState = 1
            } else {
                ProfileManager.setNotificationFlag(context, "0")
                notificationState = 0
            }
            invalidateOptionsMenu()
        }
    }

    /**
     * Registered only while the activity is stopped, through onStop and onStart. On a
     * "custom-event-stop" broadcast it starts DashboardActivity from the application context.
     */
    private val restartReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var mStartActivity: Intent = Intent(applicationContext, DashboardActivity::class.java)
            // CLEAR_TOP clears the activities stacked above an existing DashboardActivity in the
            // task instead of adding a new one on top.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mStartActivity.putExtra("com.brasaren.language.ui.dashboard.DashboardActivity", false)
            startActivity(mStartActivity)
        }
    }

    /**
     * Has an empty handler. It is registered in onStop for "custom-event-name", the same action
     * notificationStateReceiver uses, and removed again in onStart.
     */
    private val stopReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Do nothing
        }
    }

    /**
     * The notification receiver is registered here and stays for the activity's whole life until
     * onDestroy, unlike the stop and restart receivers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LocalBroadcastManager.getInstance(this).registerReceiver(
                notificationStateReceiver,
                IntentFilter("custom-event-name")
        )
    }

    /**
     * All four local receivers are unregistered before super.onDestroy; appController release runs
     * after it.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationStateReceiver)
        mProfileUpdatedReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceiver)
        super.onDestroy()
        appController(this).release()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Registers the two receivers only while stopped; onStart unregisters them again, so they hear
     * broadcasts only while the dashboard is off screen.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, IntentFilter("custom-event-name"))
        LocalBroadcastManager.getInstance(this).registerReceiver(restartReceiver, IntentFilter("custom-event-stop"))
    }

    override fun onStart() {
        super.onStart()
        // A recorded profile change is handled once: the flag is reset first, then the header text
        // and avatar are refreshed.
        if (appController(this).getProfileState().isChanged()) {
            appController(this).getProfileState().setChanged(false)
            updateNavHeader()
            onUpdateSucceeded(mProfileManager.getProfileImage(), "")
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceiver)
    }

    //endregion

//region Private functions
    private fun updateNavHeader() {
        // Writes the user's name into the drawer header; for students, a second line "Class X
        // [Board]" is appended at 80% size.
        with(mNavigationView) {
            val headerView = getHeaderView(0)
            // update user info in header
            val userInfoView = headerView.findViewById<TextView>(R.id.userInfo)
            userInfoView.text = SpannableStringBuilder().apply {
                append(mProfileManager.getName())

                // if student then append class/board info
                if (mProfileManager.getRole() == UserRole.STUDENT.id) {

                    val span = RelativeSizeSpan(0.8f)
                    // Example: a 5-character name gives startIndex 5, and the span runs from 5 to
                    // the new length, covering the newline and the class line but not the name.
                    val startIndex = length
                    append("\nClass " +
                            mProfileManager.getStudentClass() +
                            " [" +
                            mProfileManager.getBoard() +
                            "]")
                    setSpan(span, startIndex, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    /**
     * Always puts a new DashboardFragment2 in place of whatever the container holds, with no
     * back-stack entry, so Back does not return to the previous tab.
     */
    private fun loadDashboardFragment() {
        supportFragmentManager.beginTransaction().replace(R.id.dashboard_container, DashboardFragment2()).commit()
    }

    /**
     * Teachers and admins always get the board picker. Students go straight to the curriculum
     * dashboard once a class is selected, and to the picker otherwise. Any other role gets a
     * toast.
     */
    private fun openRoleDashboard() {
        val role = ProfileManager.getUserRole(this)
        if (role == UserRole.TEACHER.id) {
            showBoardPicker()
        } else if (role == UserRole.ADMIN.id) {
            showBoardPicker()
        } else if (role == UserRole.STUDENT.id) {

            if (!ProfileManager.isClassSelected(this)) {
                showBoardPicker()
            } else {
                startActivity(CurriculumDashboardActivity.createIntent(this))
            }
        } else {
            Toast.makeText(this, "Unknown user role", Toast.LENGTH_SHORT).show()
        }
    }
}
