/*
 * Stand-in for the content server's list of the devices signed in to an account (see StubServer):
 * read from data.json's section devices, which UserRoutes also signs devices out of. The device
 * that asks (device_id, its ANDROID_ID) is marked with device_code "yes".
 */
package stub;

import static stub.StubServer.page;
import static stub.StubServer.route;
import static stub.StubServer.str;
import static stub.StubServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DeviceRoutes {

    static void register() {
        route("active_devices", r -> {
            JsonArray listed = new JsonArray();
            for (JsonElement item : where("devices", d -> str(d, "user_id").equals(r.get("user_id")))) {
                JsonObject device = item.getAsJsonObject().deepCopy();
                device.addProperty("device_code", str(device, "android_id").equals(r.get("device_id")) ? "yes" : "no");
                device.remove("android_id");
                listed.add(device);
            }
            return page(listed, r.getInt("page", 1));
        });
    }
}
