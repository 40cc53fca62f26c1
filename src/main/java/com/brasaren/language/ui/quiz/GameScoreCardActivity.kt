/*
 * Shows the passed score in one large centred text view. A missing extra prints as "null" through
 * the string template.
 */
package com.brasaren.language.ui.quiz

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The score of a finished game (extra "score"). */
class GameScoreCardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "Your score: ${intent.getStringExtra("score")}"
            textSize = 24f
            gravity = Gravity.CENTER
        })
    }
}
