/*
 * Answers the survey pager page by page and sends it, checking the page counter, the hidden next
 * button on the last page and the refusal when a question is left open. page() finds a question's
 * text and climbs to the page view that holds the answer buttons. next() taps the next button and
 * lets the pager settle, so the next page's counter can be read.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The survey: one question a page, the picked answers sent and kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobTest extends AppRun {

    /**
     * The order must match the pager's pages, since the test expects question i on page i+1 of 3.
     */
    private static final String[] QUESTIONS = {"از کیفیت کلاس ها چقدر راضی هستید؟", "پاسخگویی پشتیبانی را چگونه می دانید؟",
            "کدام بخش برنامه برایتان مفیدتر است؟"};

    /** The page of the pager showing this question. */
    private static View page(Activity survey, String question) {
        // Climbs until a view containing radio1 is reached; if the question text is not found, v
        // is null and the call throws.
        View v = find(survey.findViewById(R.id.viewPagerExam), question);
        while (v.findViewById(R.id.radio1) == null) v = (View) v.getParent();
        return v;
    }

    private static void next(Activity survey) {
        survey.findViewById(R.id.buttonNextQuestion).performClick();
        // Idling 300 ms lets the pager finish moving before the next page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void theSurveyIsAnsweredPageByPageAndSent() throws Exception {
        Activity home = start("09121800001");
        tap(home, R.id.btn_survey);
        Activity survey = follow(3000);
        settle(1000);
        for (int i = 0; i < QUESTIONS.length; i++) {
            // The counter reads the page number then "of 3", for example "2 از 3" on the second
            // question.
            assertEquals((i + 1) + " از 3", ((TextView) survey.findViewById(R.id.tvPageNumber)).getText().toString());
            ((RadioButton) page(survey, QUESTIONS[i]).findViewById(i == 1 ? R.id.radio4 : R.id.radio2)).setChecked(true);
            // No next tap after the last question, where the next button is gone and sending takes
            // its place.
            if (i < QUESTIONS.length - 1) next(survey);
        }
        assertEquals(View.GONE, survey.findViewById(R.id.buttonNextQuestion).getVisibility());
        tap(survey, R.id.btn_send_survey);
        settle(1000);
        // A complete send shows the thank-you toast and finishes the survey.
        assertEquals("از شرکت شما در نظرسنجی سپاسگزاریم", toast());
        assertTrue(survey.isFinishing());
    }

    @Test
    public void anUnansweredQuestionKeepsTheSurveyOpen() throws Exception {
        Activity home = start("09121800002");
        tap(home, R.id.btn_survey);
        Activity survey = follow(3000);
        settle(1000);
        ((RadioButton) page(survey, QUESTIONS[0]).findViewById(R.id.radio1)).setChecked(true);
        tap(survey, R.id.btn_send_survey);
        settle(1000);
        assertEquals("به سوال «" + QUESTIONS[1] + "» پاسخ دهید", toast());
        assertFalse(survey.isFinishing());
    }
}
