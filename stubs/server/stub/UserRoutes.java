/*
 * Stand-in for the content server's account part (see StubServer): profiles, passwords, account
 * deactivation, signed-in devices, payments, reports and title requests, read from and stored in
 * data.json's sections users, devices, payments, reports and requests.
 */
package stub;

import static stub.StubServer.UPLOADED;
import static stub.StubServer.error;
import static stub.StubServer.find;
import static stub.StubServer.list;
import static stub.StubServer.nextId;
import static stub.StubServer.page;
import static stub.StubServer.route;
import static stub.StubServer.status;
import static stub.StubServer.str;
import static stub.StubServer.today;
import static stub.StubServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

final class UserRoutes {

    static void register() {
        route("user_data", r -> {
            JsonObject user = user(r.get("user_id"));
            if (user == null) return error(404, "user not found");
            JsonObject profile = user.deepCopy();
            profile.remove("password");
            return profile;
        });
        route("update_profile", UserRoutes::updateProfile);
        route("set_password", r -> {
            JsonObject user = user(r.get("user_id"));
            if (user == null) return status("error", "کاربر پیدا نشد");
            if (!str(user, "password").equals(r.get("old_password"))) return status("error", "رمز عبور فعلی درست نیست");
            user.addProperty("password", r.get("new_password"));
            return status("success", "رمز عبور تغییر کرد");
        });
        route("deactivate_account", r -> {
            JsonObject user = user(r.get("user_id"));
            if (user == null || !str(user, "password").equals(r.get("password"))) return status("error", "رمز عبور درست نیست");
            user.addProperty("status", "0");
            user.addProperty("deactivate_reason", r.get("reason"));
            removeDevices(d -> str(d, "user_id").equals(r.get("user_id")));
            return status("success", "حساب کاربری غیرفعال شد");
        });
        route("log_out_user", r -> signOut(removeDevices(d -> str(d, "user_id").equals(r.get("user_id"))
                && str(d, "android_id").equals(r.get("device_id")))));
        route("log_out_device", r -> signOut(removeDevices(d -> str(d, "user_id").equals(r.get("user_id"))
                && str(d, "id").equals(r.get("id")))));
        route("user_payments", r -> page(withTitleNames(where("payments", p -> str(p, "user_id").equals(r.get("user_id")))),
                r.getInt("page", 1)));
        route("user_reports", r -> withTitleNames(where("reports", p -> str(p, "user_id").equals(r.get("user_id")))));
        route("request", r -> {
            JsonObject request = new JsonObject();
            request.addProperty("id", nextId("requests", "id"));
            for (String key : new String[]{"name", "email", "movie_name", "message"}) request.addProperty(key, r.get(key));
            request.addProperty("date", today());
            list("requests").add(request);
            return status("success", "درخواست ثبت شد");
        });
    }

    static JsonObject user(String userId) {
        return find("users", u -> str(u, "user_id").equals(userId));
    }

    private static Object signOut(int removed) {
        return removed > 0 ? status("success", "user_loged_out") : status("error", "device_not_found");
    }

    /** Removes the devices that pass test and tells how many there were. */
    static int removeDevices(Predicate<JsonObject> test) {
        JsonArray devices = where("devices", test);
        for (JsonElement device : devices) list("devices").remove(device);
        return devices.size();
    }

    /** Copies of the records, each with the name of its title (video_id). */
    private static JsonArray withTitleNames(JsonArray records) {
        JsonArray named = new JsonArray();
        for (JsonElement item : records) {
            JsonObject record = item.getAsJsonObject().deepCopy();
            JsonObject title = find("titles", t -> str(t, "videos_id").equals(str(record, "video_id")));
            record.addProperty("name", title == null ? "" : str(title, "title"));
            named.add(record);
        }
        return named;
    }

    private static Object updateProfile(StubServer.Request r) {
        JsonObject user = user(r.get("user_id"));
        if (user == null) return status("error", "کاربر پیدا نشد");
        String email = r.get("email").trim();
        if (find("users", u -> str(u, "email").equalsIgnoreCase(email) && u != user) != null) {
            return status("error", "این ایمیل قبلا ثبت شده است");
        }
        user.addProperty("name", r.get("name"));
        user.addProperty("email", email);
        user.addProperty("phone", r.get("phone"));
        byte[] photo = r.files.get("photo");
        if (photo != null) {
            String fileName = r.fileNames.get("photo");
            String name = "user_" + str(user, "user_id") + "_" + UPLOADED.size()
                    + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
            UPLOADED.put(name, photo);
            user.addProperty("image_url", "{server}uploads/" + name);
        }
        return status("success", "پروفایل ذخیره شد");
    }
}
