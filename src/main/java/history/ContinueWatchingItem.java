package history;

/**
 * One entry of the watch history: the title played, where it was left and how it was played.
 * PlayerActivity records it; Activitywhatch lists it and ContinueWatchingAdapter reopens it.
 */
public class ContinueWatchingItem {
    private String id;
    private String name;
    private String poster;
    private float progress;
    private long position;
    private String url;
    private String type;
    private String serverType;

    public ContinueWatchingItem(String id, String name, String poster, float progress, long position,
                                String url, String type, String serverType) {
        this.id = id;
        this.name = name;
        this.poster = poster;
        this.progress = progress;
        this.position = position;
        this.url = url;
        this.type = type;
        this.serverType = serverType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    /** The title's category ("movie", "tvseries", ...), opened as DetailsActivity's vType. */
    public String getType() {
        return type;
    }
}
