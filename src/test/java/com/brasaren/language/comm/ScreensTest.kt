package com.brasaren.language.comm

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.util.currentDate
import com.brasaren.language.R
import com.brasaren.language.ui.communication.MailTypesActivity
import com.brasaren.language.ui.dashboard.DashboardActivity
import com.brasaren.language.ui.teachercommunication.TeacherCommunicationActivity
import com.brasaren.language.ui.wod.WodActivity
import com.brasaren.language.ui.wod.WodDialogActivity
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest : CommTestSupport() {

    @Test
    fun teacherCommunicationListsTheInboxAndOpensAMail() {
        server.store.insert("mails", row("senderId" to "12", "sender" to "teacher@school.example", "cc" to "", "bcc" to "",
            "subject" to "Leave", "body" to "I am ill today"))
        val activity = Robolectric.buildActivity(TeacherCommunicationActivity::class.java).setup().get()
        activity.findViewById<ListView>(R.id.communicationTypeList).performItemClick(null, 0, 0)
        activity.supportFragmentManager.executePendingTransactions()
        val mails = activity.findViewById<ListView>(R.id.mailList)
        waitUntil { mails.adapter?.count == 1 }
        mails.performItemClick(null, 0, 0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MailTypesActivity::class.java.name, started.component!!.className)
        assertEquals("Leave" to "I am ill today", started.getStringExtra("Subject") to started.getStringExtra("Body"))
    }

    @Test
    fun wordOfTheDayPageShowsTodaysWord() {
        server.store.insert("wod", row("date" to currentDate("dd-MM-yyyy"), "word" to "Brave", "meaning" to "Ready to face danger",
            "example" to "The brave girl spoke first.", "imageUrl" to "/files/sample/wod.jpg"))
        val activity = Robolectric.buildActivity(WodActivity::class.java).setup().get()
        val word = activity.findViewById<TextView>(R.id.wordOfTheDay)
        waitUntil { word.text.isNotEmpty() }
        assertEquals("Brave", word.text.toString())
        assertEquals("The brave girl spoke first.", activity.findViewById<TextView>(R.id.textWOTDDescription).text.toString())
    }

    @Test
    fun wodDialogLoadsTheImageAtTheAddressTheServerGives() {
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "wod.jpg", RequestBody.create(MediaType.get("image/jpeg"), jpeg)).build()
        val answer = OkHttpClient().newCall(Request.Builder().url(server.url() + "/UploadImagesAndVideos/image").post(upload).build()).execute()
        val url = JsonParser.parseString(answer.body()!!.string()).asJsonObject["responseList"].asJsonObject["url"].asString
        server.store.insert("wod", row("date" to currentDate("dd-MM-yyyy"), "word" to "Brave", "imageUrl" to HttpUrl.get(url).encodedPath()))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        var dialog: Intent? = null
        waitUntil { dialog = shadowOf(dashboard).nextStartedActivity?.takeIf { it.component?.className == WodDialogActivity::class.java.name } ?: dialog; dialog != null }
        val activity = Robolectric.buildActivity(WodDialogActivity::class.java, dialog).setup().get()
        waitUntil { activity.findViewById<View>(R.id.imgBtnShareFacebook).visibility == View.VISIBLE }
    }

    @Test
    fun wordOfTheDayPageHasItsTitle() {
        val activity = Robolectric.buildActivity(WodActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.title_activity_wod), activity.supportActionBar?.title)
        // the seed's word, keyed for a day before today, is the latest on or before today
        waitUntil { activity.findViewById<TextView>(R.id.wordOfTheDay).text.toString() == "Curious" }
    }

    @Test
    fun wodDialogWithoutAWordCloses() {
        val activity = Robolectric.buildActivity(WodDialogActivity::class.java, Intent(context, WodDialogActivity::class.java)).setup().get()
        assertTrue(activity.isFinishing)
    }
}
