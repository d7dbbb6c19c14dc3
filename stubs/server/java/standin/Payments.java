package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the server stand-in: wallets and their turnover, payment types, feature packages, and
 * the bank gateway. The gateway is a billing stand-in: its page always answers unpaid, sending
 * the browser back to the app's return link with success=false. Only test code can settle a
 * gateway payment (Server.markPaid); the app never can.
 */
final class Payments {
    private final Server s;
    private final Map<String, Payment> pendingById = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> turnover = new LinkedHashMap<>();

    /** A payment waiting at the gateway; done runs when (and only if) test code settles it. */
    static final class Payment {
        final String id;
        final User user;
        final long amount;
        final String title;
        /** The return link's index: 1 takes the app back to the exam, 0 to the home screen. */
        final int index;
        final Runnable done;
        String state = "pending";

        Payment(String id, User user, long amount, String title, int index, Runnable done) {
            this.id = id;
            this.user = user;
            this.amount = amount;
            this.title = title;
            this.index = index;
            this.done = done;
        }
    }

    Payments(Server s) {
        this.s = s;
        s.route("Payment/GetAllPaymentType", this::paymentTypes);
        s.route("Payment/WalletCharging", this::walletCharging);
        s.route("membershipVTwo/GetUserTurnover", this::turnover);
        s.route("Package/GetPackageType", this::packageTypes);
        s.route("Package/BuyPackage", this::buyPackage);
        s.page("gateway", this::gateway);
    }

    /** Money in (isAdd) or out of the wallet, with its line in the turnover (dated "yyyy/MM/dd HH:mm"). */
    void add(User u, long amount, boolean isAdd, String description) {
        u.balance += isAdd ? amount : -amount;
        turnover.computeIfAbsent(u.id, k -> new ArrayList<>()).add(J.obj(
                "Date", Dates.today() + " " + String.format("%tR", Dates.now()), "Description", description, "FullName", u.fullName(),
                "IsAdd", isAdd, "PicturePath", J.str(u.profile, "Picture", "/files/img/wallet.png"), "Price", amount));
        s.walletChanged(u);
    }

    /** Pays from the wallet when it covers the amount; false (nothing taken) when it does not. */
    boolean payFromWallet(User u, long amount, String description) {
        if (amount > u.balance) return false;
        if (amount > 0) add(u, amount, false, description);
        return true;
    }

    /** A gateway payment for the amount; the returned path opens the gateway page. */
    String gatewayUrl(User u, String paymentTypeId, long amount, String title, int index, Runnable done) {
        if (!isOnlineType(paymentTypeId)) throw new Call.Fail(1, "روش پرداخت را انتخاب کنید");
        if (amount <= 0) throw new Call.Fail(1, "مبلغ پرداخت معتبر نیست");
        String id = "P" + (1000 + pendingById.size() + 1);
        pendingById.put(id, new Payment(id, u, amount, title, index, done));
        return "/gateway/pay?id=" + id;
    }

    private boolean isOnlineType(String id) {
        return kind(id).equals("online");
    }

    /** "wallet", "online" (a bank gateway), "card" (a transfer with a tracking code), or "" when unknown. */
    String kind(String paymentTypeId) {
        for (JsonObject g : J.objects(s.list("paymentTypes"))) {
            for (JsonObject t : J.objects(J.arr(g, "Items"))) {
                if (paymentTypeId != null && paymentTypeId.equals(J.str(t, "Id"))) return J.str(g, "Kind", "");
            }
        }
        return "";
    }

    /** Test code only (through Server.markPaid): the payment is paid and takes effect. */
    void settle(String urlOrId) {
        String id = urlOrId.contains("id=") ? urlOrId.substring(urlOrId.indexOf("id=") + 3).split("&")[0] : urlOrId;
        Payment p = pendingById.get(id);
        if (p == null) throw new IllegalArgumentException("no gateway payment " + urlOrId);
        if (p.state.equals("paid")) return;
        p.state = "paid";
        p.done.run();
    }

    /** Type "1" lists the online gateways only; "0" also the wallet and the card transfer (with a tracking code). */
    private Object paymentTypes(Call c) {
        c.caller();
        boolean onlineOnly = "1".equals(c.str("paymentType", "0"));
        JsonArray out = new JsonArray();
        for (JsonObject g : J.objects(s.list("paymentTypes"))) {
            if (onlineOnly && !"online".equals(J.str(g, "Kind"))) continue;
            out.add(J.without(g, "Kind"));
        }
        return Server.ok(out);
    }

    private Object walletCharging(Call c) {
        User u = c.user();
        long price = c.num("price", 0);
        long min = J.num(s.settings(), "MinimumCharge", 1000);
        if (price < min) return Server.reply(1, "حداقل مبلغ شارژ " + min + " تومان است", null);
        String url = gatewayUrl(u, c.str("paymentId"), price, "شارژ کیف پول", 0,
                () -> add(u, price, true, "شارژ کیف پول"));
        JsonObject o = Server.reply(0, "به درگاه پرداخت منتقل می شوید", null);
        o.addProperty("Url", url);
        return o;
    }

    /** The user's wallet movements between two Persian dates (either may be empty), 20 a page. */
    private Object turnover(Call c) {
        User u = c.user();
        String from = Dates.normal(c.str("fromDateTime", ""));
        String to = Dates.normal(c.str("toDateTime", ""));
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> mine = turnover.getOrDefault(u.id, new ArrayList<>());
        for (int i = mine.size() - 1; i >= 0; i--) {
            String d = J.str(mine.get(i), "Date").substring(0, 10);
            if (from != null && d.compareTo(from) < 0) continue;
            if (to != null && d.compareTo(to) > 0) continue;
            all.add(mine.get(i));
        }
        List<JsonObject> page = J.page(all, c.integer("pageIndex", 1), c.integer("pageSize", 20), true);
        return Server.ok(J.obj("Count", all.size(), "TurnoverList", page));
    }

    /** The packages this user has not bought yet, with their prices. */
    private Object packageTypes(Call c) {
        User u = c.user();
        JsonArray out = new JsonArray();
        for (JsonObject p : J.objects(s.list("packages"))) {
            if (!u.packages.contains(J.integer(p, "Type", 0))) out.add(p);
        }
        return Server.ok(out);
    }

    /** Buys the chosen packages from the wallet, or (a payment type given) through the gateway. */
    private Object buyPackage(Call c) {
        User u = c.user();
        Set<Integer> types = new LinkedHashSet<>();
        long total = 0;
        for (JsonElement e : c.arr("typeSelectedList")) {
            int t = e.getAsInt();
            JsonObject p = s.find("packages", "Type", String.valueOf(t));
            if (p == null) return Server.reply(1, "بسته انتخاب شده یافت نشد", null);
            if (!u.packages.contains(t) && types.add(t)) total += J.num(p, "Price", 0);
        }
        if (types.isEmpty()) return Server.reply(1, "یک پکیج را برای خرید انتخاب کنید", null);
        String paymentId = c.str("paymentId", "");
        long sum = total;
        if (J.empty(paymentId)) {
            if (!payFromWallet(u, sum, "خرید بسته")) return Server.reply(1, "موجودی کیف پول کافی نیست", null);
            u.packages.addAll(types);
            return Server.ok(J.obj("Url", "", "PackegeObjectList", packagesOf(u)));
        }
        String url = gatewayUrl(u, paymentId, sum, "خرید بسته", 0, () -> u.packages.addAll(types));
        return Server.ok(J.obj("Url", url, "PackegeObjectList", packagesOf(u)));
    }

    JsonArray packagesOf(User u) {
        JsonArray a = new JsonArray();
        for (JsonObject p : J.objects(s.list("packages"))) {
            int t = J.integer(p, "Type", 0);
            a.add(J.obj("Name", J.str(p, "Name"), "Title", J.str(p, "Title"), "Type", t, "IsBuy", u.packages.contains(t)));
        }
        return a;
    }

    /** The gateway page: shows the amount and answers unpaid, back to the app's return link. */
    private Server.Reply gateway(String rest, Map<String, String> query, String base) {
        Payment p = pendingById.get(query.get("id"));
        if (p == null) return Server.Reply.html("<html><body dir=\"rtl\">پرداختی با این شناسه یافت نشد</body></html>");
        if (p.state.equals("pending")) p.state = "unpaid";
        String back = J.str(s.settings(), "PaymentReturnLink", "rentevel://payment") + "?success="
                + p.state.equals("paid") + "&index=" + p.index + "&id=" + p.id;
        String html = "<html><head><meta charset=\"utf-8\"></head><body dir=\"rtl\"><h3>درگاه پرداخت (نمونه)</h3>"
                + "<p>" + p.title + ": " + p.amount + " تومان</p><p>پرداخت انجام نشد.</p>"
                + "<a href=\"" + back + "\">بازگشت به برنامه</a></body></html>";
        return new Server.Reply(302, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8), back);
    }
}
