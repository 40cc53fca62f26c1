package app.liveclass

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.client.main.di.repositoryModule
import app.client.main.di.viewModelModule
import app.garrilor.data.LiveClass
import app.garrilor.data.LiveClassStatus
import app.liveclass.dialog.LiveClassBottomDialog
import app.liveclass.dialog.StudentLiveClassFragment
import com.brasaren.language.R
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules

/** Hosts the live class screens the way GarriLorActivity does (same modules, container, callbacks) and records the calls. */
class LiveTestHost : AppCompatActivity(), StudentLiveClassFragment.OnViewCalendarListener, LiveClassBottomDialog.Callback2 {
    val calls = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        loadKoinModules(listOf(viewModelModule, repositoryModule))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_container_with_app_bar)
    }

    override fun onDestroy() {
        unloadKoinModules(listOf(viewModelModule, repositoryModule))
        super.onDestroy()
    }

    override fun onCalendarRequested() { calls += "calendar" }
    override fun onCredentialsRequested() { calls += "credentials" }
    var selected: LiveClass? = null
    override fun onAssessmentSelected(meeting: LiveClass) { selected = meeting; calls += "selected ${meeting.title}" }
    override fun onSyncConfirmed() { calls += "sync" }
    override fun onAddMeetingRequested() { calls += "add" }
    override fun openContents(livelUClassId: String, status: LiveClassStatus) { calls += "contents $livelUClassId" }
    override fun openAssessments(livelClassUid: String, status: LiveClassStatus) { calls += "assessments $livelClassUid" }
    override fun onClassCancelled(id: String?) { calls += "cancel $id" }
    override fun joinClass(url: String, mLiveClassId: String) { calls += "join $url $mLiveClassId" }
    override fun reportClass(id: String?) { calls += "report $id" }
    override fun editLiveClass(liveClass: LiveClass) { calls += "edit ${liveClass.title}" }
}
