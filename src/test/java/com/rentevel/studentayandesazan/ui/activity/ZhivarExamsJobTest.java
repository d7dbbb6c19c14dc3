/*
 * Exercises the Zhivar exam flow. A signed-in user with credit buys the exam package from the
 * Zhivar screen and opens an exam, and the app hands the exam page to the browser. The test acts
 * as the browser by fetching that page and a submit address through HttpURLConnection. It then
 * reopens the exam to read the graded result in the app. Other tests cover an exam outside its
 * day, a user without the package, and an exam list destroyed while the server holds back its
 * replies, with RxJava errors collected instead of thrown.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/** Zhivar exams: bought in the app, taken on the exam page in the browser, the result seen in the app. */
@RunWith(RobolectricTestRunner.class)
public class ZhivarExamsJobTest extends AppRun {

    @Test
    public void aBuyerTakesTodaysExamInTheBrowserAndSeesItsResult() throws Exception {
        String mobile = "09121700001";
        server.signedInToken(mobile, true, true);
        server.credit(mobile, 50000);
        Activity home = start(mobile);
        tap(home, R.id.btnZhivar);
        Activity zhivar = follow(3000);
        assertEquals(ZhivarActivity.class, zhivar.getClass());
        tap(zhivar, R.id.btnQuestionMain);
        buy(follow(3000), "آزمون های ژیوار");

        tap(zhivar, R.id.btnQuestionMain);
        Activity exams = follow(3000);
        assertEquals(ExamMainActivity.class, exams.getClass());
        assertNotNull(row(exams, "آزمون آزمایشی ژیوار پایه دهم - مرحله ۱"));
        // Today's exam opens the details screen, which in turn fires a view intent for the exam
        // page.
        click(exams, "آزمون ژیوار پایه دهم - امروز");
        Activity details = follow(3000);
        assertEquals(ExamNewDetailsActivityV2.class, details.getClass());
        Intent browser = next(1000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String page = browser.getDataString();
        // The page address carries the exam code, exam id and mobile number as query parameters.
        // The startsWith check leaves room for further parameters after them.
        assertTrue(page, page.startsWith(server.baseUrl() + "/pages/zhivar/exam?ExamCode=3002&ExamId=z2&MobileNumber=" + mobile));

        // The browser: the exam page shows the questions; the user answers one right and one wrong.
        assertTrue(get(page, null).contains("حاصل ۳ × ۴ کدام است؟"));
        // The answers for zq5 and zq6 go in the query string of a plain GET, and the reply must
        // contain the report heading.
        assertTrue(get(server.baseUrl() + "/pages/zhivar/submit?ExamId=z2&MobileNumber=" + mobile + "&zq5=2&zq6=3", null)
                .contains("کارنامه"));

        // The list is finished and reopened so it loads fresh status. The same exam row now leads
        // to the result screen instead of the browser.
        exams.finish();
        tap(zhivar, R.id.btnQuestionMain);
        exams = follow(3000);
        click(exams, "آزمون ژیوار پایه دهم - امروز");
        Activity result = follow(3000);
        assertEquals(ShowDetailsExamActivity.class, result.getClass());
        settle(500);
        // One right answer, one wrong answer and none skipped give the counts 1, 1 and 0.
        assertEquals("1", text(result, R.id.tvCorrectNumber));
        assertEquals("1", text(result, R.id.tvInCorrectNumber));
        assertEquals("0", text(result, R.id.tvNoAnswerNumber));
        // The result address is the stored ExamOnlineResultUrl with the result's id appended. The
        // empty body passed below is not null, so get sends a POST.
        String resultPage = user().getString("ExamOnlineResultUrl", "") + "?id=" + ((ShowDetailsExamActivity) result).getId();
        assertTrue(get(resultPage, "").contains("ریاضی دهم"));

        // The detail button opens a per-lesson breakdown, where each subject has its own row with
        // its own counts.
        tap(result, R.id.btn_detail);
        Activity more = follow(3000);
        assertEquals(MoreDtailsActivity.class, more.getClass());
        View math = row(more, "ریاضی دهم");
        assertEquals("1", ((TextView) math.findViewById(R.id.tvCorrectNumber)).getText().toString());
        assertEquals("1", ((TextView) row(more, "فیزیک دهم").findViewById(R.id.tvInCorrectNumber)).getText().toString());
    }

    /** Signs in, buys the Zhivar exams package from the Zhivar screen and returns that screen. */
    private Activity zhivarWithThePackage(String mobile) throws Exception {
        server.signedInToken(mobile, true, true);
        server.credit(mobile, 50000);
        Activity home = start(mobile);
        tap(home, R.id.btnZhivar);
        Activity zhivar = follow(3000);
        tap(zhivar, R.id.btnQuestionMain);
        buy(follow(3000), "آزمون های ژیوار");
        return zhivar;
    }

    @Test
    public void anExamOnAnotherDayIsRefusedUntilItsDay() throws Exception {
        Activity zhivar = zhivarWithThePackage("09121700002");
        tap(zhivar, R.id.btnQuestionMain);
        Activity exams = follow(3000);
        click(exams, "آزمون آزمایشی ژیوار پایه دهم - مرحله ۱");
        assertEquals("در روز و ساعت مجاز آزمون مراجعه کنید", toast());
        assertEquals("nothing", opened(next(300)));
    }

    @Test
    public void withoutThePackageTheExamsTileLeadsToBuyIt() throws Exception {
        Activity home = start("09121700003");
        tap(home, R.id.btnZhivar);
        Activity zhivar = follow(3000);
        tap(zhivar, R.id.btnQuestionMain);
        assertEquals(BuyActivity.class.getName(), opened(next(1000)));
    }

    @Test
    public void leavingTheExamsBeforeTheirListsArriveDoesNotCrash() throws Exception {
        // RxJava sends errors it cannot deliver to this handler, for example from a stream whose
        // subscriber has gone. Collecting them lets the test assert that there are none, instead
        // of the default handler reporting them as an uncaught crash.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Activity zhivar = zhivarWithThePackage("09121700004");
            // The click is made directly and the started intent taken, so the list screen can be
            // built by hand below.
            zhivar.findViewById(R.id.btnQuestionMain).performClick();
            Intent intent = next(3000);
            // The stand-in answers no request while it is held, so the lists arrive after the screen is gone.
            synchronized (server) {
                // setup runs create, start and resume, so the list requests go out before the
                // chain tears the screen down.
                Robolectric.buildActivity(ExamMainActivity.class, intent).setup().pause().stop().destroy();
            }
            // Once the lock is released, the held replies reach a destroyed screen, and the wait
            // gives them time to arrive.
            settle(1000);
            assertEquals("[]", crashes.toString());
        } finally {
            // The global handler is reset even when an assertion fails, so later tests keep
            // RxJava's default behaviour.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    // ---- helpers ----

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page at this address as a browser gets it (posting the body when one is given). */
    private static String get(String address, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        // A null post makes a plain GET. Any other value, even an empty string, switches to POST
        // with that UTF-8 body.
        if (post != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
