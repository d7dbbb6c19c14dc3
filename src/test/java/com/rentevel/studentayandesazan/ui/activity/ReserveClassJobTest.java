/*
 * Drives the app under Robolectric from the home screen to a stored class request. teacher() goes
 * from home through the search to the teacher's details. reserveScreen() then opens the calendar,
 * picks a day and a free hour and reaches ReserveActivity, and bookAtTeachersPlace() picks an
 * address through dialogs and confirms. After every tap, pass() alternates settle(80) with
 * advancing the paused main looper, so replies and delayed posts finish before the next step reads
 * views. Views are found by their shown text after decor() or dialog() forces a fixed layout, then
 * walked up to a clickable ancestor or to one holding a known id.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.calendar.CivilDate;
import com.rentevel.studentayandesazan.calendar.DateConverter;
import com.rentevel.studentayandesazan.calendar.PersianDate;
import com.rentevel.studentayandesazan.ui.activity.new_ui.RequestsActivity;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reserving a class: a free hour of the teacher, a place, the request stored and listed; guests and taken hours refused. */
@RunWith(RobolectricTestRunner.class)
public class ReserveClassJobTest extends AppRun {

    /** Lets replies come back and the app's timers (the calendar's 400 ms batches) run. */
    private static void pass(long millis) throws InterruptedException {
        // Steps in 100 ms slices and rounds up: pass(250) runs t = 0, 100 and 200, so three rounds
        // and 300 ms of looper time. pass(400) runs four rounds, so a post due 400 ms ahead fires
        // on the last idleFor.
        for (long t = 0; t < millis; t += 100) {
            settle(80);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Lays out the activity's whole window, so dialogs are not included; dialog() covers those.
     */
    private static View decor(Activity a) {
        return laidOut(a.getWindow().getDecorView());
    }

    private static View laidOut(View d) {
        // Uses exact 480 by 3000 pixel bounds so list and pager children are bound and positioned
        // before text searches or getLeft() checks. The tall height leaves room for many rows at
        // once.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 3000);
        return d;
    }

    private static View dialog() {
        // Reads the newest dialog, so each caller uses it right after the tap that opens the
        // dialog it wants.
        return laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the clickable view holding this text and lets its work come back. */
    private static void click(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        pass(300);
    }

    private static Activity launch(Intent intent) throws Exception {
        assertNotNull("no screen was opened", intent);
        // Builds whatever screen the app started, taken from the intent's component. asSubclass
        // throws if that class is not an Activity, and setup() takes it through create, start and
        // resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        pass(500);
        return a;
    }

    /** From the start to the teacher's screen through the search. */
    private static Activity teacher(String mobile, String name) throws Exception {
        Activity home = start(mobile);
        tap(home, R.id.btnSearchMain);
        // Each launch takes the intent started by the tap just before it: the search screen here,
        // and the teacher's screen after the name is clicked.
        Activity search = launch(next(3000));
        click(decor(search), name);
        return launch(next(2000));
    }

    /** The first day after today on one of these weekdays, as the Persian calendar shows it. */
    private static PersianDate nextDay(DayOfWeek... days) {
        // Starts from tomorrow in Tehran time, so hours of today that may have passed are never
        // used. If today is Wednesday and WEDNESDAY is asked, the result is seven days later. With
        // no days given, the loop never ends.
        LocalDate d = LocalDate.now(ZoneId.of("Asia/Tehran")).plusDays(1);
        while (!java.util.Arrays.asList(days).contains(d.getDayOfWeek())) d = d.plusDays(1);
        return DateConverter.INSTANCE.civilToPersian(new CivilDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
    }

    /** Shows the month of the day in the calendar and taps the day. */
    private static void pickDay(Activity calendar, PersianDate day) throws Exception {
        ViewPager pager = calendar.findViewById(R.id.viewPager);
        PersianDate today = DateConverter.INSTANCE.civilToPersian(new CivilDate(Calendar.getInstance()));
        // nextDay is at most seven days ahead, so the target is in this Persian month or the next.
        // Only in the second case does the pager jump, without animation, to the page at index
        // count − 2, then wait for it to fill.
        if (today.getMonth() != day.getMonth()) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 2, false);
            pass(1500);
        }
        // Lays out again so the pages show their current positions after any jump.
        decor(calendar);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager keeps neighbouring pages as children. Only the page whose left edge equals
            // the scroll offset is the one on screen.
            if (page.getLeft() != pager.getScrollX()) continue;
            RecyclerView days = page.findViewById(R.id.recyclerview);
            for (int k = 0; k < days.getChildCount(); k++) {
                View cell = days.getChildAt(k);
                TextView name = cell.findViewById(R.id.dayName);
                // Cells without a click listener are skipped, so a cell showing the same number
                // that cannot be picked is never tapped.
                if (cell.hasOnClickListeners() && name.getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                    cell.performClick();
                    pass(300);
                    return;
                }
            }
        }
        throw new AssertionError("day " + day.getDayOfMonth() + " not shown");
    }

    /** Taps the add button of the free hour shown with this time. */
    private static void addHour(Activity calendar, String time) throws InterruptedException {
        View v = find(decor(calendar), time);
        assertNotNull("no hour " + time, v);
        while (v.findViewById(R.id.btnAddAndRemove) == null) v = (View) v.getParent();
        v.findViewById(R.id.btnAddAndRemove).performClick();
        pass(300);
    }

    /** From the start to the reserve screen with one free hour of the teacher chosen in the calendar. */
    private static Activity reserveScreen(String mobile, String teacher, String lesson, DayOfWeek day, String time) throws Exception {
        Activity details = teacher(mobile, teacher);
        View row = find(decor(details), lesson);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        click(row, "رزرو");
        Activity calendar = launch(next(2000));
        assertEquals(CalendarActivity.class, calendar.getClass());
        // Lets the calendar's data arrive before a day is picked.
        pass(1500);
        pickDay(calendar, nextDay(day));
        addHour(calendar, time);
        tap(calendar, R.id.btnNextStepV2);
        Activity reserve = launch(next(2000));
        assertEquals(ReserveActivity.class, reserve.getClass());
        return reserve;
    }

    /** Picks the teacher's first place for the class and confirms the booking. */
    private static void bookAtTeachersPlace(Activity reserve) throws InterruptedException {
        // Order matters: open the address chooser, switch to the teacher's addresses, wait for
        // that list, pick its first row, then confirm. dialog() is read again each time because
        // each step reads the newest dialog.
        tap(reserve, R.id.btnAddressSelect);
        dialog().findViewById(R.id.tvTeacherAddresses).performClick();
        pass(800);
        ((RecyclerView) dialog().findViewById(R.id.recyclerViewDialogAddress)).getChildAt(0).performClick();
        pass(300);
        tap(reserve, R.id.btnFinalOkReserve);
        // The confirming button belongs to the dialog opened by the final OK, not to the address
        // dialog.
        dialog().findViewById(R.id.btnOkReserve).performClick();
        pass(1000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aUserBooksAFreeHourForTwoAtTheTeachersPlaceAndSeesTheRequest() throws Exception {
        Activity reserve = reserveScreen("09129000001", "مریم احمدی", "ریاضی نهم", DayOfWeek.WEDNESDAY, "10:00 تا 11:30");
        // The single-student price is kept so that one increase followed by one decrease can be
        // checked to restore it exactly.
        String forOne = text(reserve, R.id.tvSecondPrice);
        tap(reserve, R.id.btnStudentCountIncrease);
        tap(reserve, R.id.btnStudentCountUnIncrease);
        assertEquals(forOne, text(reserve, R.id.tvSecondPrice));
        tap(reserve, R.id.btnStudentCountIncrease);
        assertEquals("2", text(reserve, R.id.tvStudentsCount));
        assertEquals("162,000 تومان ", text(reserve, R.id.tvSecondPrice));
        assertEquals("162,000 تومان ", text(reserve, R.id.tvTotalPriceReserve));
        bookAtTeachersPlace(reserve);
        // A successful booking closes the reserve screen. The screen it started next must be the
        // request list, showing the lesson and the teacher.
        assertTrue(reserve.isFinishing());

        Activity requests = launch(next(2000));
        assertEquals(RequestsActivity.class, requests.getClass());
        pass(1500);
        assertNotNull(find(decor(requests), "ریاضی نهم"));
        assertNotNull(find(decor(requests), "مریم احمدی"));
    }

    @Test
    public void anHourBookedMeanwhileIsRefused() throws Exception {
        Activity first = reserveScreen("09129000002", "علی رضایی", "فیزیک دهم", DayOfWeek.SUNDAY, "15:00 تا 16:30");
        // Presses next again on the calendar held by ReserveActivity's companion. This opens a
        // second reserve screen for the same hour before either one has booked.
        tap(ReserveActivity.Companion.getCalendarActivity(), R.id.btnNextStepV2);
        Activity second = launch(next(2000));
        bookAtTeachersPlace(first);
        assertTrue(first.isFinishing());
        // Takes the intent that the first booking started, so it is not read later in place of
        // anything else.
        next(0);
        bookAtTeachersPlace(second);
        // The second booking of the same hour is refused with the server's message, and its screen
        // stays open.
        assertEquals("این ساعت قبلا رزرو شده یا گذشته است؛ ساعت دیگری انتخاب کنید", toast());
        assertTrue(!second.isFinishing());
    }

    @Test
    public void aGuestIsSentToSignIn() throws Exception {
        // A null mobile starts the app with no signed-in user.
        Activity details = teacher(null, "مریم احمدی");
        click(decor(details), "رزرو");
        dialog().findViewById(R.id.btnDeleteYes).performClick();
        assertEquals(LoginActivity.class.getName(), opened(next(1000)));
    }

    @Test
    public void aProposedTimeAtANewAddressIsSentToTheTeacher() throws Exception {
        Activity details = teacher("09129000003", "مریم احمدی");
        click(decor(details), "رزرو");
        Activity calendar = launch(next(2000));
        pass(1500);
        pickDay(calendar, nextDay(DayOfWeek.THURSDAY));
        ((RecyclerView) decor(calendar).findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        pass(200);
        // Accepts the dialog opened by the first row, which makes the midnight slot below
        // available to add as a proposed hour.
        dialog().findViewById(R.id.btnOk).performClick();
        pass(300);
        addHour(calendar, "00:00 تا 01:30");
        tap(calendar, R.id.btnNextStepV2);
        Activity reserve = launch(next(2000));

        tap(reserve, R.id.btnAddressSelect);
        dialog().findViewById(R.id.btnAddressInsert).performClick();
        // The intent is kept so the add screen's result can later be delivered as the answer to
        // this same request.
        Intent addIntent = next(1000);
        Activity add = launch(addIntent);
        RecyclerView form = (RecyclerView) decor(add).findViewById(R.id.recyclerAddressesAdd);
        ((EditText) form.getChildAt(0).findViewById(R.id.etAddressAdd)).setText("02166001122");
        ((EditText) form.getChildAt(1).findViewById(R.id.etAddressAdd)).setText("1111122222");
        // The third form row holds the province and city buttons; each opens a list dialog where
        // the same name is then clicked.
        form.getChildAt(2).findViewById(R.id.btnState).performClick();
        pass(500);
        click(dialog(), "تهران");
        form.getChildAt(2).findViewById(R.id.btnCity).performClick();
        pass(500);
        click(dialog(), "تهران");
        // the point as the map screen leaves it (ManageAddressesJobTest taps it on the map)
        AddressAddActivity.Companion.setLatAddressAddNew(35.70);
        AddressAddActivity.Companion.setLngAddressAddNew(51.40);
        // Lays out again so the form rows, including index 4 for the street text, are bound before
        // use.
        decor(add);
        ((EditText) form.getChildAt(4).findViewById(R.id.etAddressAdd)).setText("خیابان ولیعصر، کوچه دوم");
        tap(add, R.id.btnSaveAddress);
        pass(800);
        assertTrue(add.isFinishing());
        // Hands the add screen's result intent to the reserve screen as the result of addIntent;
        // this is how the new address reaches it.
        shadowOf(reserve).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        pass(300);
        assertEquals("خیابان ولیعصر، کوچه دوم", text(reserve, R.id.tvMainAddress));
        tap(reserve, R.id.btnFinalOkReserve);
        dialog().findViewById(R.id.btnOkReserve).performClick();
        pass(1000);
        assertTrue(reserve.isFinishing());
        // With a proposed time, confirming still ends on the request list.
        assertEquals(RequestsActivity.class.getName(), opened(next(1000)));
    }
}
