/*
 * Robolectric tests of the question bank: a board and class are put in the session, the activity
 * is launched, and its list is laid out so rows can be found. Tapping a bank entry must start
 * AssessmentActivity with an AssessmentType extra, and a board and class with nothing in the bank
 * must show the empty message.
 */
package com.brasaren.language.assess;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import app.data.assessment.AssessmentType;
import app.session.SessionUtils;
import com.brasaren.language.R;
import com.brasaren.language.ui.assessment.AssessmentActivity;
import com.brasaren.language.ui.gartavio.questionbank.QuestionBankActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The question bank of the chosen board and class opens an assessment (J60 -> J1). */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest extends AssessTestSupport {

    /**
     * Board and class are stored in the session before launch so the activity lists the bank for
     * them.
     */
    private QuestionBankActivity openFor(String board, String whichClass) {
        SessionUtils.Companion.put(app, SessionUtils.KEY_BOARD, board);
        SessionUtils.Companion.put(app, SessionUtils.KEY_CLASS, whichClass);
        QuestionBankActivity activity = launch(QuestionBankActivity.class, new Intent(app, QuestionBankActivity.class));
        View list = activity.findViewById(R.id.commonList);
        // The list must be measured and laid out before its row text can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void tappingABankAssessmentStartsIt() {
        QuestionBankActivity activity = openFor("CBSE", "5");
        textView(activity.findViewById(R.id.commonList), "Tenses").performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AssessmentActivity.class.getName(), started.getComponent().getClassName());
        // The started assessment carries type id 31, which has text.
        AssessmentType type = started.getParcelableExtra("com.brasaren.language:EXTRA_ASSESSMENT_TYPE");
        assertEquals("31", type.getId());
        assertEquals(true, type.hasText());
    }

    @Test
    public void emptyBankSaysSo() {
        // ICSE class 9 has no bank entries, so the message view is shown instead.
        QuestionBankActivity activity = openFor("ICSE", "9");
        View message = activity.findViewById(R.id.commonMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.err_empty_question_bank), ((android.widget.TextView) message).getText().toString());
    }
}
