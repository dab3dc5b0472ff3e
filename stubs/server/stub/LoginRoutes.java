/*
 * Stand-in for the content server's sign-in (see StubServer): checks an email and password against
 * data.json's users section and records the device as signed in to the account in its devices
 * section, which the account's device list and the sign-out routes read.
 */
package stub;

import static stub.StubServer.error;
import static stub.StubServer.find;
import static stub.StubServer.list;
import static stub.StubServer.nextId;
import static stub.StubServer.route;
import static stub.StubServer.str;
import static stub.StubServer.today;

import com.google.gson.JsonObject;

final class LoginRoutes {

    static void register() {
        route("login", r -> {
            JsonObject user = find("users", u -> str(u, "email").equalsIgnoreCase(r.get("email").trim()));
            if (user == null || !str(user, "password").equals(r.get("password"))) return error(401, "ایمیل یا رمز عبور اشتباه است");
            if (!str(user, "status").equals("1")) return error(403, "حساب کاربری غیرفعال است");
            String userId = str(user, "user_id");
            if (find("devices", d -> str(d, "user_id").equals(userId) && str(d, "android_id").equals(r.get("device_id"))) == null) {
                JsonObject device = new JsonObject();
                device.addProperty("id", nextId("devices", "id"));
                device.addProperty("user_id", userId);
                device.addProperty("android_id", r.get("device_id"));
                device.addProperty("device_type", "Android");
                device.addProperty("device_model", "Android");
                device.addProperty("last_login", today());
                list("devices").add(device);
            }
            JsonObject profile = user.deepCopy();
            profile.remove("password");
            return profile;
        });
    }
}
