/*
 * Stand-in for the content server's title details and comments (see StubServer): a film's or
 * music's, a series' (also when asked by one of its episode ids) or a live TV item's details, and
 * a title's comments with their replies. It joins data.json's titles, genres, countries, stars,
 * channels, users and subscriptions with its own sections details (each title's servers, download
 * links, subtitles and seasons of episodes) and comments.
 */
package stub;

import static stub.StubServer.error;
import static stub.StubServer.find;
import static stub.StubServer.has;
import static stub.StubServer.route;
import static stub.StubServer.str;
import static stub.StubServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DetailsRoutes {

    static void register() {
        route("movie_details", r -> title(r.get("id"), "0"));
        route("tvseries_details", r -> title(seriesOf(r.get("id")), "1"));
        route("tv_details", r -> channel(r.get("id")));
        route("all_comments", r -> comments(r.get("id"), ""));
        route("all_replies", r -> comments(r.get("id"), r.get("comment_id")));
    }

    /** A title of the kind is_tvseries, with its genres, countries, cast, related titles and own details. */
    private static Object title(String id, String isTvseries) {
        JsonObject title = find("titles", t -> str(t, "videos_id").equals(id) && str(t, "is_tvseries").equals(isTvseries));
        if (title == null) return error(404, "title not found");
        JsonObject details = title.deepCopy();
        details.add("genre", lookup("genres", "genre_id", title.getAsJsonArray("genre")));
        details.add("country", lookup("countries", "country_id", title.getAsJsonArray("country")));
        details.add("cast_and_crew", lookup("stars", "id", title.getAsJsonArray("star")));
        // the same kind of title sharing a genre
        details.add("related_movie", where("titles", t -> !str(t, "videos_id").equals(id)
                && str(t, "is_tvseries").equals(isTvseries)
                && CatalogRoutes.isMusic(t) == CatalogRoutes.isMusic(title)
                && sharesGenre(t, title)));
        JsonObject own = find("details", d -> str(d, "videos_id").equals(id));
        details.add("videos", own == null || !own.has("videos") ? new JsonArray() : own.get("videos"));
        details.add("download_links", own == null || !own.has("download_links") ? new JsonArray() : own.get("download_links"));
        details.add("subtitle", own == null || !own.has("subtitle") ? new JsonArray() : own.get("subtitle"));
        details.add("season", own == null || !own.has("season") ? new JsonArray() : seasons(title, own.getAsJsonArray("season")));
        return details;
    }

    /** The series that holds the episode id (the id the player records for a series), or id itself. */
    private static String seriesOf(String id) {
        for (JsonElement own : where("details", d -> d.has("season"))) {
            for (JsonElement season : own.getAsJsonObject().getAsJsonArray("season")) {
                for (JsonElement episode : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (str(episode.getAsJsonObject(), "id").equals(id)) return str(own.getAsJsonObject(), "videos_id");
                }
            }
        }
        return id;
    }

    private static boolean sharesGenre(JsonObject one, JsonObject other) {
        for (JsonElement genre : one.getAsJsonArray("genre")) {
            if (has(other, "genre", genre.getAsString())) return true;
        }
        return false;
    }

    /** The records of section whose key is one of ids, in the order of ids. */
    private static JsonArray lookup(String section, String key, JsonArray ids) {
        JsonArray found = new JsonArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            String id = ids.get(i).getAsString();
            JsonObject item = find(section, s -> str(s, key).equals(id));
            if (item != null) found.add(item);
        }
        return found;
    }

    /**
     * Each season with its episodes; an episode takes its season's stream, server type, date and
     * download flag, and the series' name and poster, unless it names its own.
     */
    private static JsonArray seasons(JsonObject title, JsonArray seasons) {
        JsonArray out = new JsonArray();
        for (JsonElement item : seasons) {
            JsonObject season = item.getAsJsonObject();
            JsonArray episodes = new JsonArray();
            for (JsonElement element : season.getAsJsonArray("episodes")) {
                JsonObject episode = element.getAsJsonObject().deepCopy();
                for (String key : new String[] {"stream_url", "server_type", "add_date", "down"}) {
                    if (!episode.has(key)) episode.add(key, season.get(key));
                }
                if (!episode.has("ghofl")) episode.addProperty("ghofl", "0");
                episode.addProperty("serial", str(title, "title"));
                episode.addProperty("seson", str(season, "name"));
                episode.addProperty("image_url", str(title, "thumbnail_url"));
                episode.addProperty("tumbnail", str(title, "thumbnail_url"));
                episodes.add(episode);
            }
            JsonObject result = new JsonObject();
            result.addProperty("name", str(season, "name"));
            result.add("list", episodes);
            out.add(result);
        }
        return out;
    }

    /** A live TV channel's details: its stream is its one server. */
    private static Object channel(String id) {
        JsonObject channel = find("channels", c -> str(c, "live_tv_id").equals(id));
        if (channel == null) return error(404, "channel not found");
        JsonObject server = new JsonObject();
        server.addProperty("id", id);
        server.addProperty("title", str(channel, "tv_name"));
        server.addProperty("stream_url", str(channel, "stream_url"));
        server.addProperty("server_type", str(channel, "stream_from"));
        JsonArray videos = new JsonArray();
        videos.add(server);
        JsonObject details = new JsonObject();
        details.addProperty("title", str(channel, "tv_name"));
        details.addProperty("description", str(channel, "description"));
        details.addProperty("thumbnail_url", str(channel, "thumbnail_url"));
        details.add("videos", videos);
        return details;
    }

    /**
     * The comments on a title (replyTo "") or the replies to one of its comments, each with its
     * author's name and picture, whether the author holds an active subscription, and (for a
     * comment) its number of replies as reply_id.
     */
    private static JsonArray comments(String videoId, String replyTo) {
        JsonArray out = new JsonArray();
        for (JsonElement item : where("comments", c -> str(c, "videos_id").equals(videoId) && str(c, "reply_to").equals(replyTo))) {
            JsonObject comment = item.getAsJsonObject().deepCopy();
            String userId = str(comment, "user_id");
            JsonObject user = find("users", u -> str(u, "user_id").equals(userId));
            comment.addProperty("user_name", user == null ? "" : str(user, "name"));
            comment.addProperty("user_img_url", user == null ? "" : str(user, "image_url"));
            comment.addProperty("is_subscriber", find("subscriptions", s -> str(s, "user_id").equals(userId)
                    && str(s, "status").equals("active")) == null ? "0" : "1");
            String commentId = str(comment, "comments_id");
            comment.addProperty("reply_id", String.valueOf(where("comments", c -> str(c, "reply_to").equals(commentId)).size()));
            out.add(comment);
        }
        return out;
    }
}
