/*
 * Robolectric test that a server row on the details screen is marked as seen after five minutes of
 * virtual time. The row's id is then appended to the movie_watch list stored in Hawk.
 */
package app.adapters;

import static com.ixravik.app.DetailsActivityTest.open;
import static com.ixravik.app.DetailsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.TestSupport;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServerAdapterTest {

    @Test
    public void fiveMinutesOnAServerMarksTheClickedRow() throws Exception {
        TestSupport.serve();
        // the last row is watched, the first two are not
        Hawk.put("movie_watch", Arrays.asList("0", "103"));
        DetailsActivity activity = open("1", "movie", null, null);
        View first = row(activity.findViewById(R.id.details_servers), 0);
        assertEquals(View.VISIBLE, row(activity.findViewById(R.id.details_servers), 2).findViewById(R.id.seen).getVisibility());

        first.findViewById(R.id.card_view_home).performClick();
        // Advances the main looper five virtual minutes, so the delayed mark runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(View.VISIBLE, first.findViewById(R.id.seen).getVisibility());
        // The first row's id 101 is appended after the existing entries, not sorted in.
        assertEquals(Arrays.asList("0", "103", "101"), Hawk.get("movie_watch"));
    }
}
