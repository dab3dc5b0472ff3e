/*
 * Stand-in for the content server's favourites (see StubServer): each user's favourite titles,
 * page by page, looked up in data.json's section favorites ({user_id, videos_id} records, in the
 * order they were added) against titles.
 */
package stub;

import static stub.StubServer.find;
import static stub.StubServer.page;
import static stub.StubServer.route;
import static stub.StubServer.str;
import static stub.StubServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class FavoriteRoutes {

    static void register() {
        route("favorite_list", r -> {
            JsonArray titles = new JsonArray();
            for (JsonElement item : where("favorites", f -> str(f, "user_id").equals(r.get("user_id")))) {
                JsonObject title = find("titles", t -> str(t, "videos_id").equals(str(item.getAsJsonObject(), "videos_id")));
                if (title != null) titles.add(title);
            }
            return page(titles, r.getInt("page", 1));
        });
    }
}
