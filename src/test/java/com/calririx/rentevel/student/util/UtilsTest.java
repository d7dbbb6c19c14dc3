/*
 * Unit tests for the Utils helper object under Robolectric, which supplies a Context and
 * SharedPreferences for the token methods. A local helper builds JWT-shaped strings so token
 * decoding and storage can be checked without a server. The other tests pin expected outputs for
 * price formatting, digit conversion, mobile numbers and national codes.
 */
package com.calririx.rentevel.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentevel.studentayandesazan.model.TokenModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Utils utils = Utils.INSTANCE;

    /**
     * Joins the header and payload as unpadded Base64url, then adds a fixed third segment that is
     * not computed from them, so decodeToken is expected to read the payload only.
     */
    private static String jwt(String payloadJson) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    @Test
    public void decodeTokenReadsThePayloadClaims() {
        // The non-ASCII name checks that UTF-8 survives the round trip, and the negative balance
        // checks that the sign is kept.
        TokenModel model = utils.decodeToken(jwt("{\"UserId\":\"u-7\",\"FullName\":\"سارا احمدی\","
                + "\"DabirBon\":1500,\"AccountBalance\":-25000,\"IsUsrConfirm\":true,"
                + "\"IsSecondRegister\":false,\"IsManagerConfirm\":false}"));
        assertEquals("u-7", model.getUserId());
        assertEquals("سارا احمدی", model.getFullName());
        assertEquals(Integer.valueOf(1500), model.getDabirBon());
        assertEquals(Integer.valueOf(-25000), model.getAccountBalance());
        assertTrue(model.isUsrConfirm());
        assertFalse(model.isSecondRegister());
    }

    @Test
    public void storedTokensTellGuestFromRealUser() {
        // No token is stored at first, so the user counts as a guest and modelToken gives null.
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(utils.isRealUser(context));
        assertNull(utils.modelToken(context));

        // A temporary token alone still counts as a guest, but modelToken already reads its
        // claims.
        utils.setTempToken(context, jwt("{\"UserId\":\"guest-1\"}"));
        assertFalse(utils.isRealUser(context));
        assertEquals("guest-1", utils.modelToken(context).getUserId());

        // After the SMS code the guest mark is cleared and the user's own token stored.
        utils.setTempToken(context, "");
        utils.setToken(context, jwt("{\"UserId\":\"u-7\",\"DabirBon\":200}"));
        assertTrue(utils.isRealUser(context));
        assertEquals("u-7", utils.modelToken(context).getUserId());

        // After deleteToken the state is expected to match the fresh start at the top of this
        // test.
        utils.deleteToken(context);
        assertFalse(utils.isRealUser(context));
        assertNull(utils.modelToken(context));
    }

    @Test
    public void formatsPricesAndDigits() {
        // Thousands are grouped with commas, and a null price gives "0" rather than throwing.
        assertEquals("1,250,000", utils.formatPrice(1250000));
        assertEquals("0", utils.formatPrice(null));
        // Persian digits become ASCII digits, and separators and words are dropped.
        assertEquals("1250000", utils.digitsOnly("۱,۲۵۰,۰۰۰ تومان"));
        assertEquals("09123456789", utils.persianToEnglish("۰۹۱۲۳۴۵۶۷۸۹"));
        assertEquals("۱۴۰۳/۹/۲۷", utils.englishToPersian("1403/9/27"));
    }

    @Test
    public void checksIranianMobileNumbers() {
        // Only the first case is valid: "08" as the prefix is rejected, and so is a number one
        // digit short.
        assertTrue(utils.checkValidMobile("09123456789"));
        assertFalse(utils.checkValidMobile("08123456789"));
        assertFalse(utils.checkValidMobile("0912345678"));
    }

    @Test
    public void validatesNationalCodeCheckDigit() {
        // The method returns the string "true" on success and a Persian message otherwise; the
        // first and third codes differ only in their last digit, so that digit is checked against
        // the rest.
        assertEquals("true", utils.validateNationalCode("1234567891"));
        assertEquals("true", utils.validateNationalCode("0013542419"));
        assertEquals("کد ملی معتبر نیست", utils.validateNationalCode("1234567890"));
        // Empty input gets its own "not entered" message instead of the "not valid" one.
        assertEquals("کد ملی وارد نشده است", utils.validateNationalCode(""));
    }
}
