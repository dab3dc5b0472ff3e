/*
 * Robolectric tests for the live TV channel grid inside ItemTVActivity. A free channel plays in
 * PlayerActivity, and a paid one is refused with a toast until a live TV plan is both active and
 * unexpired. An embed channel opens its page in WebPlayActivity. Plan state is written through
 * SharedPrefsHelper between taps on the same grid.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.ItemTVActivity;
import com.ixravik.app.PlayerActivity;
import com.ixravik.app.R;
import com.ixravik.app.TestSupport;
import com.ixravik.app.WebPlayActivity;
import com.ixravik.app.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTvAdapterTest {

    /**
     * The toast every refusal below is checked against.
     */
    private static final String REFUSED = "این شبکه اشتراکی است.";

    @Before
    public void setUp() throws IOException {
        TestSupport.serve();
    }

    /** A category's channel grid, opened as its "more" button opens it. */
    private RecyclerView channels(String categoryId) {
        Intent intent = new Intent(TestSupport.app(), ItemTVActivity.class).putExtra("id", categoryId).putExtra("type", "TV");
        ItemTVActivity activity = Robolectric.buildActivity(ItemTVActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // One more virtual second lets the grid lay out its rows, so view holders exist to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    private Intent tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
        // Returns null when no activity was started, which is how a refusal shows.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void freeChannelPlaysAndPaidOneIsRefusedUntilTheLiveTvPlanIsPaidAndValid() {
        RecyclerView list = channels("1");
        Intent play = tap(list, 0);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(StubServer.url() + "uploads/sample.mp4", play.getStringExtra("stream_url"));
        assertEquals("mp4", play.getStringExtra("stream_Type"));
        assertEquals("News 24", play.getStringExtra("stream_title"));

        // The second channel is paid: no activity starts and the refusal toast appears.
        assertNull(tap(list, 1));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

        // a paid live TV subscription, set by the test alone: active but expired is still refused
        SharedPrefsHelper prefs = new SharedPrefsHelper(TestSupport.app());
        prefs.saveString("SUBS_COLUMN_STATUS_LIVETV", "active");
        // An active status whose expiry was one day ago is still refused; the toast is reset first
        // so the check reads a fresh one.
        prefs.saveInt("SUBS_COLUMN_EXPIRE_TIME_INT_LIVETV", nine(System.currentTimeMillis() - 86400000L));
        ShadowToast.reset();
        assertNull(tap(list, 1));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

        // Moving the expiry one day ahead lets the same channel play.
        prefs.saveInt("SUBS_COLUMN_EXPIRE_TIME_INT_LIVETV", nine(System.currentTimeMillis() + 86400000L));
        assertEquals("World News", tap(list, 1).getStringExtra("stream_title"));
    }

    private static int nine(long millis) {
        // Keeps the first nine digits of the millisecond count. For example, 1,700,000,000,000
        // gives 170000000, that is millis / 10,000 while the count has 13 digits, so one day is
        // 8,640 units and the value fits an int.
        return Integer.parseInt(String.valueOf(millis).substring(0, 9));
    }

    @Test
    public void embedChannelPlaysItsPageInWebPlayActivity() {
        Intent web = tap(channels("3"), 0);
        assertEquals(WebPlayActivity.class.getName(), web.getComponent().getClassName());
        WebPlayActivity activity = Robolectric.buildActivity(WebPlayActivity.class, web).setup().get();
        // The WebView is read as the first child of the activity's content view.
        WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(StubServer.url() + "uploads/embed.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }
}
