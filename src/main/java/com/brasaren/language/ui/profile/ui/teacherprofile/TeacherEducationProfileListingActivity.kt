/*
 * Builds a scrolling vertical list in code and fills it with one inflated item_experience row for
 * each entry of the passed section.
 */
package com.brasaren.language.ui.profile.ui.teacherprofile

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.profile.model.ProfileSection
import com.brasaren.language.R

/** All rows of one teacher profile section (extra "Response"); extra "layout" "1" means education, else experience. */
class TeacherEducationProfileListingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        // Without a ProfileSection extra, the screen stays an empty scroll view with no title set.
        val section = intent.getSerializableExtra("Response") as? ProfileSection ?: return
        val education = intent.getStringExtra("layout") == "1"
        title = if (education) "Education" else "Experience"
        fun row(name: String, place: String, years: String) {
            val view = layoutInflater.inflate(R.layout.item_experience, list, false)
            view.findViewById<TextView>(R.id.tv_designation).text = name
            view.findViewById<TextView>(R.id.tv_instituteName).text = place
            view.findViewById<TextView>(R.id.tv_year).text = years
            list.addView(view)
        }
        // Education rows show degree, institute and years. Experience rows show the organization
        // first, then designation and location on two lines in the second field. A null list adds
        // no rows.
        if (education) section.educationList?.forEach { row(it.degree, it.institute, "${it.fromYear} - ${it.toYear}") }
        else section.experienceList?.forEach { row(it.organization, "${it.designation}\n${it.location}", "${it.fromYear} - ${it.toYear}") }
    }
}
