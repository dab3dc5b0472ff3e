/*
 * Stand-in for the content server's billing part (see StubServer), which is not rebuilt: it
 * answers unpaid. The status is worked out from data.json's subscriptions, where no one has an
 * active one, and every reward that would grant a free subscription (invite codes, follows,
 * shares) is refused. Invite codes and who was invited come from the users section.
 */
package stub;

import static stub.StubServer.find;
import static stub.StubServer.route;
import static stub.StubServer.status;
import static stub.StubServer.str;
import static stub.StubServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

final class BillingRoutes {

    private static final String REFUSED = "اشتراک رایگان در دسترس نیست";

    static void register() {
        route("active_status", BillingRoutes::activeStatus);
        route("active_status_app", BillingRoutes::activeStatus);
        route("subscription_history", r -> {
            JsonArray active = new JsonArray();
            JsonArray inactive = new JsonArray();
            for (JsonElement item : subscriptions(r.get("user_id"))) {
                (isActive(item.getAsJsonObject()) ? active : inactive).add(item);
            }
            JsonObject history = new JsonObject();
            history.add("active_subscription", active);
            history.add("inactive_subscription", inactive);
            return history;
        });
        route("cancel_subscription", r -> {
            JsonObject subscription = find("subscriptions", s -> str(s, "user_id").equals(r.get("user_id"))
                    && str(s, "subscription_id").equals(r.get("subscription_id")) && isActive(s));
            if (subscription == null) return StubServer.error(404, "subscription not found");
            subscription.addProperty("status", "cancelled");
            return status("success", "cancelled");
        });
        route("verify_device_free_sub", r -> status("success",
                find("subscriptions", s -> str(s, "device_id").equals(r.get("device_id")) && !r.get("device_id").isEmpty()) != null
                        ? "have_free_sub" : "no_free_sub"));
        route("invite_code", r -> {
            JsonObject user = UserRoutes.user(r.get("user_id"));
            if (user == null) return status("error", "کاربر پیدا نشد");
            JsonObject reply = status("success", str(user, "invite_code"));
            reply.addProperty("user_rates_count", String.valueOf(where("users", u -> str(u, "invited_by").equals(str(user, "user_id"))).size()));
            return reply;
        });
        route("check_user_invited", r -> {
            JsonObject user = UserRoutes.user(r.get("user_id"));
            return user != null && !str(user, "invited_by").isEmpty() ? status("success", "invited") : status("error", "not_invited");
        });
        route("verify_invite_by_user", r -> {
            JsonObject owner = find("users", u -> str(u, "invite_code").equalsIgnoreCase(r.get("invite_code")));
            if (owner == null) return status("error", "کد دعوت درست نیست");
            if (str(owner, "user_id").equals(r.get("user_id"))) return status("error", "کد دعوت خودتان را نمی‌توانید وارد کنید");
            return status("error", REFUSED);
        });
        route("add_telegram_insta_free_sub", r -> status("error", REFUSED));
    }

    private static JsonArray subscriptions(String userId) {
        return where("subscriptions", s -> str(s, "user_id").equals(userId));
    }

    /** Expiry as seconds since 1970, from expire_date (dd-MM-yyyy). */
    private static long expiry(JsonObject subscription) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy").parse(str(subscription, "expire_date")).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean isActive(JsonObject subscription) {
        return str(subscription, "status").equals("active") && expiry(subscription) > System.currentTimeMillis() / 1000;
    }

    /**
     * The latest subscription of each type ("1" films and series, "2" live TV) gives the status,
     * plan, expiry date and a ten-digit expiry time; user_valid_id is "1" while this device is
     * signed in to the account, "0" once it was signed out, "" with no user.
     */
    private static Object activeStatus(StubServer.Request r) {
        JsonObject reply = new JsonObject();
        for (String type : new String[]{"1", "2"}) {
            JsonObject last = null;
            for (JsonElement item : subscriptions(r.get("user_id"))) {
                JsonObject s = item.getAsJsonObject();
                if (str(s, "subscription_type").equals(type) && (last == null || expiry(s) > expiry(last))) last = s;
            }
            String suffix = type.equals("1") ? "" : "_livetv";
            reply.addProperty("status" + suffix, last != null && isActive(last) ? "active" : "expired");
            reply.addProperty("package_title" + suffix, last == null ? "" : str(last, "plan_title"));
            reply.addProperty("expire_date" + suffix, last == null ? "" : str(last, "expire_date"));
            reply.addProperty("expire_time" + suffix, String.format("%010d", last == null ? 0 : expiry(last)));
        }
        JsonObject user = UserRoutes.user(r.get("user_id"));
        boolean signedIn = user != null && str(user, "status").equals("1") && find("devices", d ->
                str(d, "user_id").equals(r.get("user_id")) && str(d, "android_id").equals(r.get("device_id"))) != null;
        reply.addProperty("user_valid_id", user == null ? "" : signedIn ? "1" : "0");
        return reply;
    }
}
