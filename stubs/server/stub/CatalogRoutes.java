/*
 * Stand-in for the content server's catalog (see StubServer): the home, music and notification
 * feeds, title lists by genre, country, cast member and type, search, live TV, the blog and the
 * configuration, all read from data.json (sections titles, genres, countries, sliders,
 * notifications, live_tv_categories, channels, blog, config).
 */
package stub;

import static stub.StubServer.data;
import static stub.StubServer.has;
import static stub.StubServer.list;
import static stub.StubServer.page;
import static stub.StubServer.route;
import static stub.StubServer.str;
import static stub.StubServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CatalogRoutes {

    static void register() {
        route("home_content", r -> feed(false));
        route("music_content", r -> feed(true));
        route("notif_content", r -> {
            JsonObject slider = new JsonObject();
            slider.addProperty("slider_type", "notification");
            slider.add("slide_array_list", list("notifications"));
            JsonObject feed = new JsonObject();
            feed.add("slider", slider);
            return feed;
        });
        route("all_genre", r -> list("genres"));
        route("all_country", r -> list("countries"));
        route("movies", r -> page(where("titles", t -> !isMusic(t) && str(t, "is_tvseries").equals("0")), r.getInt("page", 1)));
        route("tv_series", r -> page(where("titles", t -> str(t, "is_tvseries").equals("1")), r.getInt("page", 1)));
        route("movie_by_country_id", r -> page(where("titles", t -> has(t, "country", r.get("id"))), r.getInt("page", 1)));
        route("movie_by_star_id", r -> page(where("titles", t -> has(t, "star", r.get("id"))), r.getInt("page", 1)));
        route("movie_by_genre_id", r -> page(where("titles", t -> has(t, "genre", r.get("id"))
                && isMusic(t) == r.get("type_load").equals("music")), r.getInt("page", 1)));
        route("search", CatalogRoutes::search);
        route("blog", r -> page(list("blog"), r.getInt("page", 1)));
        route("live_tv_categories", r -> {
            JsonArray categories = new JsonArray();
            for (JsonElement item : list("live_tv_categories")) {
                JsonObject category = item.getAsJsonObject().deepCopy();
                category.add("channels", channels(str(category, "live_tv_category_id")));
                categories.add(category);
            }
            return categories;
        });
        route("tv_channel_by_category", r -> page(channels(r.get("id")), r.getInt("page", 1)));
        route("config", r -> {
            JsonObject config = data.getAsJsonObject("config").deepCopy();
            config.add("genre", list("genres"));
            config.add("country", list("countries"));
            JsonArray categories = new JsonArray();
            for (JsonElement item : list("live_tv_categories")) {
                JsonObject category = new JsonObject();
                category.addProperty("live_tv_category_id", str(item.getAsJsonObject(), "live_tv_category_id"));
                category.addProperty("live_tv_category", str(item.getAsJsonObject(), "title"));
                categories.add(category);
            }
            config.add("tv_category", categories);
            // Stands in for a licence server: it never names this app's package, so the splash
            // screen's package check always refuses.
            config.getAsJsonObject("app_config").addProperty("free_sub_edu_link", "");
            return config;
        });
    }

    static boolean isMusic(JsonObject title) {
        return str(title, "publication").equals("2");
    }

    private static JsonArray channels(String categoryId) {
        return where("channels", c -> str(c, "live_tv_category_id").equals(categoryId));
    }

    /** The home feed, or the music feed: sliders, the genres that have titles and a row for each. */
    private static JsonObject feed(boolean music) {
        JsonObject sliders = data.getAsJsonObject("sliders");
        JsonObject feed = new JsonObject();
        feed.add("slider", sliders.get(music ? "music" : "home"));
        feed.add("slidersecond", sliders.get(music ? "music" : "home_second"));
        JsonArray genres = new JsonArray();
        JsonArray rows = new JsonArray();
        for (JsonElement item : list("genres")) {
            JsonObject genre = item.getAsJsonObject();
            JsonArray videos = where("titles", t -> has(t, "genre", str(genre, "genre_id")) && isMusic(t) == music);
            if (videos.size() == 0) continue;
            genres.add(genre);
            JsonObject row = genre.deepCopy();
            row.add("videos", videos);
            rows.add(row);
        }
        feed.add("all_genre", genres);
        feed.add("all_country", music ? new JsonArray() : list("countries"));
        feed.add("features_genre_and_movie", rows);
        return feed;
    }

    /** Titles matching the query text and filters (ranges inclusive, id 0 = any), and on page 1 the matching channels. */
    private static JsonObject search(StubServer.Request r) {
        String query = r.get("q").trim().toLowerCase();
        int genre = r.getInt("genre_id", 0);
        int country = r.getInt("country_id", 0);
        JsonArray titles = where("titles", t -> {
            int year = Integer.parseInt(str(t, "release").substring(0, 4));
            double rating = Double.parseDouble(str(t, "imdbrating"));
            return str(t, "title").toLowerCase().contains(query)
                    && year >= r.getInt("year_min", 0) && year <= r.getInt("year_max", 9999)
                    && rating >= r.getInt("rating_min", 0) && rating <= r.getInt("rating_max", 10)
                    && (genre == 0 || has(t, "genre", String.valueOf(genre)))
                    && (country == 0 || has(t, "country", String.valueOf(country)));
        });
        JsonArray movies = new JsonArray();
        for (JsonElement item : page(titles, r.getInt("page", 1))) {
            JsonObject title = item.getAsJsonObject().deepCopy();
            title.add("imdb", title.get("imdbrating"));
            movies.add(title);
        }
        JsonObject result = new JsonObject();
        result.add("movie", movies);
        result.add("tv_channels", r.getInt("page", 1) > 1 ? new JsonArray()
                : where("channels", c -> str(c, "tv_name").toLowerCase().contains(query)));
        return result;
    }
}
