package standin;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the server stand-in: a user of the app, or a guest known only by the device id.
 * New users start with a zero wallet, no bon and no package bought.
 */
final class User {
    final String id;
    final boolean guest;
    final String deviceId;
    String mobile = "";
    /** A short code the user shares with friends. */
    String userCode = "";
    boolean confirmed = true;
    boolean secondRegister;
    boolean managerConfirm;
    long balance;
    long bon;
    /** Package types bought. */
    final Set<Integer> packages = new LinkedHashSet<>();
    /** Profile fields as the app's ProfileResult names them. */
    final JsonObject profile = new JsonObject();

    User(String id, boolean guest, String deviceId) {
        this.id = id;
        this.guest = guest;
        this.deviceId = deviceId;
    }

    /** The name the user gave, or "" before the first profile. */
    String name() {
        return (J.str(profile, "FirstName", "") + " " + J.str(profile, "LastName", "")).trim();
    }

    String fullName() {
        String n = name();
        return n.isEmpty() ? mobile : n;
    }

    /** The claims of this user's token, as the app's TokenModel reads them. */
    JsonObject claims() {
        return J.obj(
                "UserId", id,
                "FullName", guest ? "کاربر مهمان" : name(),
                "MobileNumber", mobile,
                "UserCode", userCode,
                "PicturePath", J.str(profile, "Picture", ""),
                "DabirBon", bon,
                "AccountBalance", balance,
                "IsUsrConfirm", !guest && confirmed,
                "IsSecondRegister", !guest && secondRegister,
                "IsManagerConfirm", !guest && managerConfirm,
                "IsGuest", guest,
                "DeviceId", deviceId,
                "iat", System.currentTimeMillis() / 1000);
    }
}
