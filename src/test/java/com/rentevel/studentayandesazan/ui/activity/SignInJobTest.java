/*
 * Drives the sign-in and profile screens end to end under Robolectric, starting either from home
 * as a guest or from a token prepared on the server object. The test types on the app's own keypad
 * and reads the SMS code from the server, because the code never appears on screen. It then checks
 * which screen opens next and what the stored token holds. Where used, loginFromHome, typeMobile
 * and typeCode run in that order, since the code field is only reached after a number is accepted.
 * The inherited helpers start, tap, next, follow, settle and toast step the main looper and report
 * the screens and toasts the app produced.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calririx.rentevel.student.util.Utils;
import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.activity.new_ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Sign-in with a phone number and the SMS code, and completing and editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest extends AppRun {

    /** From the home screen as a guest: the profile button offers sign-in, and its confirm opens the sign-in screen. */
    private static Activity loginFromHome() throws Exception {
        // Starting with a null number means no signed-in token, so the profile button must ask to
        // sign in rather than open a profile.
        Activity home = start(null);
        tap(home, R.id.btnProfile);
        // The tap alone shows the sign-in prompt toast and starts no screen; only the dialog's
        // confirm button leads on to the sign-in screen.
        assertEquals(home.getString(R.string.checkUser), toast());
        assertEquals("nothing", opened(next(300)));
        // The confirm button of this dialog carries the id btnDeleteYes; follow then waits up to
        // 3000 ms for the screen it starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteYes).performClick();
        return follow(3000);
    }

    /** Taps the keys of the keypad beside this field, each found by the label it shows. */
    private static void press(View field, String... labels) {
        // The keypad is looked up under the field's parent, so the field and its keypad must share
        // a parent for any key to be found.
        View keypad = ((View) field.getParent()).findViewById(R.id.keyboardShiri);
        for (String label : labels) {
            // Each key is matched by the text it shows, and the click goes to that label's parent
            // view rather than to the label itself.
            View key = find(keypad, label);
            assertNotNull("no key " + label, key);
            ((View) key.getParent()).performClick();
        }
    }

    /** Types the number on the screen's keypad and taps accept. */
    private static void typeMobile(Activity login, String mobile) throws InterruptedException {
        View field = login.findViewById(R.id.etMain);
        // Splitting on the empty string gives one label per character, so an 11-digit number
        // presses 11 keys.
        press(field, mobile.split(""));
        // Every digit must have reached the field before the keypad's own ok key submits the
        // number.
        assertEquals(mobile, ((EditText) field).getText().toString());
        press(field, login.getString(R.string.ok));
        // Waits 500 ms so the request and its reply are handled before the server is asked for the
        // code.
        settle(500);
    }

    /**
     * Types the code digit by digit on the keypad beside the code field; no accept key is pressed,
     * so entering the last digit must be what submits it.
     */
    private static void typeCode(Activity login, String code) throws InterruptedException {
        press(login.findViewById(R.id.etCode), code.split(""));
        settle(500);
    }

    @Test
    public void aNewUserSignsInCompletesTheProfileFindsItFilledLaterAndEditsIt() throws Exception {
        String mobile = "09126000001";
        Activity login = loginFromHome();
        typeMobile(login, mobile);
        // A null code here would mean the server never received a request for this number.
        String code = server.smsCode(mobile);
        assertNotNull(code);
        typeCode(login, code);
        // A new number must land on SecondRegisterActivity; any other screen fails the cast with
        // ClassCastException.
        SecondRegisterActivity profile = (SecondRegisterActivity) follow(3000);
        // The user already counts as real once the code is accepted, before any profile is saved.
        assertTrue(Utils.INSTANCE.isRealUser(app()));
        // A first profile: the rules to accept and the referral code are offered.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.relativeRules).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.inputLayoutUserCodeReagent).getVisibility());

        ((EditText) profile.findViewById(R.id.etRegisterName)).setText("سارا");
        ((EditText) profile.findViewById(R.id.etRegisterFamily)).setText("احمدی");
        ((RadioButton) profile.findViewById(R.id.radioFemale)).setChecked(true);
        profile.findViewById(R.id.checkboxRules).performClick();
        ((EditText) profile.findViewById(R.id.etRegisterParentNumber)).setText("09126000099");
        // The grade field starts a picker for a result; Robolectric only records that start, so
        // the test builds the picker from the intent and delivers its result by hand.
        tap(profile, R.id.etRegisterGrade);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity grades = open(pick);
        settle(500);
        // The grade row is found by its label and clicked through its parent, as the keypad keys
        // are.
        View row = find(grades.getWindow().getDecorView(), "پایه نهم");
        assertNotNull(row);
        ((View) row.getParent()).performClick();
        // Hands the picker's result code and intent to the profile as the system would on return.
        shadowOf(profile).receiveResult(pick, shadowOf(grades).getResultCode(), shadowOf(grades).getResultIntent());
        tap(profile, R.id.btnInsertInfoRegisterNew);
        settle(500);
        // A filled profile with the rules accepted leads to MainActivity.
        assertEquals(MainActivity.class.getName(), opened(next(3000)));

        // Back later: the splash opens home, and the profile comes back filled.
        Activity home = start(null);
        // With a real token stored, the profile button opens the profile directly, without the
        // sign-in dialog.
        tap(home, R.id.btnProfile);
        Activity again = follow(3000);
        // Waits so the saved profile has loaded into the fields before they are read.
        settle(500);
        assertEquals("سارا", ((TextView) again.findViewById(R.id.etRegisterName)).getText().toString());
        assertEquals("پایه نهم", ((TextView) again.findViewById(R.id.etRegisterGrade)).getText().toString());
        assertEquals("09126000099", ((TextView) again.findViewById(R.id.etRegisterParentNumber)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.radioFemale)).isChecked());

        // Edited and saved: the new name comes back in the token.
        ((EditText) again.findViewById(R.id.etRegisterName)).setText("مریم");
        tap(again, R.id.btnInsertInfoRegisterNew);
        settle(500);
        assertEquals(MainActivity.class.getName(), opened(next(3000)));
        // The full name joins first name and family with one space, so the edited first name is
        // followed by the unchanged family.
        assertEquals("مریم احمدی", Utils.INSTANCE.modelToken(app()).getFullName());
    }

    @Test
    public void aReturningUserWithACompleteProfileLandsOnHome() throws Exception {
        String mobile = "09126000006";
        // Prepares the account with both claims true, which the splash test shows routes to home;
        // signing in again must then skip the profile.
        server.signedInToken(mobile, true, true);
        Activity login = loginFromHome();
        typeMobile(login, mobile);
        typeCode(login, server.smsCode(mobile));
        assertEquals(MainActivity.class.getName(), opened(next(3000)));
        assertEquals(mobile, Utils.INSTANCE.modelToken(app()).getMobileNumber());
    }

    @Test
    public void aMalformedNumberIsRefusedAndNoCodeIsSent() throws Exception {
        Activity login = loginFromHome();
        // A number beginning 08 is refused with the format toast, and the server holds no code for
        // it, so no code request was made.
        typeMobile(login, "08126000002");
        assertEquals("فرمت شماره همراه اشتباه است", toast());
        assertEquals(null, server.smsCode("08126000002"));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        String mobile = "09126000003";
        Activity login = loginFromHome();
        typeMobile(login, mobile);
        // Chooses a code sure to be wrong: 2222 when the real code is 1111, otherwise 1111.
        typeCode(login, server.smsCode(mobile).equals("1111") ? "2222" : "1111");
        assertEquals("کد تایید وارد شده صحیح نیست", toast());
        // After the refusal the user stays a guest and no screen is started within 500 ms.
        assertFalse(Utils.INSTANCE.isRealUser(app()));
        assertEquals("nothing", opened(next(500)));
    }

    @Test
    public void theCountdownRunsAgainWhenTheSameNumberIsAcceptedAfterEditing() throws Exception {
        Activity login = loginFromHome();
        typeMobile(login, "09126000007");
        // The edit icon reopens the number field; pressing ok there accepts the same number a
        // second time.
        tap(login, R.id.ivEditMobileNumberNew);
        press(login.findViewById(R.id.etMain), login.getString(R.string.ok));
        settle(300);
        // Reads the timer text, then advances the main looper by 3 seconds; a changed text shows
        // the countdown is running after the second accept.
        TextView timer = login.findViewById(R.id.tvTimer);
        String shown = timer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(shown, timer.getText().toString());
    }

    @Test
    public void aFirstProfileNeedsANameAndTheRulesAccepted() throws Exception {
        // Stores a token with both claims false and opens the profile directly, which gives the
        // first-time form without going through sign-in.
        Utils.INSTANCE.setToken(app(), server.signedInToken("09126000004", false, false));
        Activity profile = open(new Intent(app(), SecondRegisterActivity.class));
        // Saving with every field empty must show the name error.
        tap(profile, R.id.btnInsertInfoRegisterNew);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tvNameError).getVisibility());
        ((EditText) profile.findViewById(R.id.etRegisterName)).setText("علی");
        ((EditText) profile.findViewById(R.id.etRegisterFamily)).setText("رضایی");
        ((RadioButton) profile.findViewById(R.id.radioMale)).setChecked(true);
        // Name, family and gender are set but the rules box is left unchecked, so the rules error
        // shows and no screen is started.
        tap(profile, R.id.btnInsertInfoRegisterNew);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tvErrorRule).getVisibility());
        assertEquals("nothing", opened(next(500)));
    }

    @Test
    public void theAvatarIsPickedCroppedAndUploaded() throws Exception {
        String mobile = "09126000005";
        // A number passed to start begins signed in, so the profile opens without the sign-in
        // dialog.
        Activity home = start(mobile);
        tap(home, R.id.btnProfile);
        Activity profile = follow(3000);
        tap(profile, R.id.imgAvatarRegister);
        // The avatar opens a crop screen for a result, which in turn starts a chooser for a
        // result; both answers are fed back by hand in that order.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity cropper = open(crop);
        // A 40 by 30 PNG is written to the cache directory to serve as the image the chooser
        // returns.
        java.io.File picked = new java.io.File(app().getCacheDir(), "picked.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chooser = shadowOf(cropper).getNextStartedActivityForResult().intent;
        // The chooser answers RESULT_OK with the file's URI; the cropper's own result is then
        // passed back to the profile.
        shadowOf(cropper).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload runs as a started service that Robolectric only records, so the test builds
        // UploadService with that intent and runs startCommand itself.
        Intent upload = shadowOf(app()).getNextStartedService();
        assertNotNull("no upload started", upload);
        org.robolectric.Robolectric.buildService(net.gotev.uploadservice.UploadService.class, upload).create().startCommand(0, 1);
        settle(2000);
        // Reads the user info back with the stored token; a non-empty Picture shows the upload
        // reached the server.
        com.google.gson.JsonObject info = com.google.gson.JsonParser.parseString(post("membershipvtwo/GetUserInfo",
                "{\"Token\":\"" + Utils.INSTANCE.getToken(app()) + "\"}")).getAsJsonObject();
        String picture = info.getAsJsonObject("Result").get("Picture").getAsString();
        assertTrue(picture, picture.length() > 0);
    }

    /** The stand-in's answer to a request as the app sends it. */
    private static String post(String path, String json) throws Exception {
        // Posts JSON to the base URL plus "/api/" plus the path and returns the reply body as
        // UTF-8 text, for example the GetUserInfo reply read above.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Writing a body with doOutput set sends the request as a POST; an error status makes
        // getInputStream throw and so fails the test.
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
