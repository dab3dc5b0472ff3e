/*
 * Each change reads the stored list afresh, edits that copy, writes it to Hawk and publishes
 * another copy through the LiveData, so the store and the observers match after every call.
 */
package history;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch history, kept in Hawk so it survives restarts, oldest entry first. One entry per
 * title id: saving a title again moves it to the end.
 */
public class ClearHistoryViewModel extends ViewModel {
    private static final String KEY = "continue_watching";
    private final MutableLiveData<List> history = new MutableLiveData<>(stored());

    private static List<ContinueWatchingItem> stored() {
        List<ContinueWatchingItem> items = Hawk.get(KEY);
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public LiveData<List> getHistory() {
        return history;
    }

    public void save(ContinueWatchingItem item) {
        List<ContinueWatchingItem> items = without(item);
        items.add(item);
        store(items);
    }

    public void clear(ContinueWatchingItem item) {
        store(without(item));
    }

    public void clearWatchHistory() {
        store(new ArrayList<>());
    }

    private static List<ContinueWatchingItem> without(ContinueWatchingItem item) {
        List<ContinueWatchingItem> items = stored();
        for (int i = items.size() - 1; i >= 0; i--) {
            // Ids are compared as text, walking from the end so that remove(i) never skips an
            // entry; save(B) on [A, B, C] yields [A, C, B].
            if (String.valueOf(items.get(i).getId()).equals(String.valueOf(item.getId()))) {
                items.remove(i);
            }
        }
        return items;
    }

    private void store(List<ContinueWatchingItem> items) {
        if (items.isEmpty()) {
            // An empty list deletes the key instead of storing it, and stored() then rebuilds an
            // empty list.
            Hawk.delete(KEY);
        } else {
            Hawk.put(KEY, items);
        }
        // LiveData.setValue must run on the main thread, so save and both clear methods may only
        // be called there.
        history.setValue(new ArrayList<>(items));
    }
}
