/*
 * Robolectric tests for the music tab. They check that no feed is loaded until its bottom bar item
 * is chosen, and that sections, genres and the slider then fill from the stub server. Taps must
 * open the detail and genre screens tagged as music, and a pull must reload the slider.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixravik.app.DetailsActivity;
import com.ixravik.app.ItemMovieActivity;
import com.ixravik.app.MainActivity;
import com.ixravik.app.MainActivityTest;
import com.ixravik.app.R;
import com.ixravik.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    @Test
    public void feedLoadsWhenTheTabIsShownAndOnPull() throws Exception {
        MainActivity activity = MainActivityTest.start();
        View music = MainActivityTest.fragment(activity, MusicFragment.class).getView();
        RecyclerView sections = music.findViewById(R.id.recyclerView_by_genre);
        RecyclerView genres = music.findViewById(R.id.genre_rv);
        // Gives any request already sent real time to answer before the looper runs, so the empty
        // count shows nothing loaded while the tab was hidden.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sections.getAdapter().getItemCount());

        // Choosing the tab starts the load; the stub data holds two sections, two genres and two
        // slides.
        activity.findViewById(R.id.playlist2).performClick();
        TestSupport.idleUntil(() -> sections.getAdapter().getItemCount() == 2);
        assertEquals(2, genres.getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) music.findViewById(R.id.c_viewPager)).getAdapter().getCount());

        // Takes the first card of the first section's nested list, using HomeFragmentTest's row
        // helper twice.
        View card = HomeFragmentTest.row(HomeFragmentTest.row(sections, 0).findViewById(R.id.section_rv), 0);
        card.findViewById(R.id.lyt_parent).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("music", details.getStringExtra("extra"));

        HomeFragmentTest.row(genres, 0).findViewById(R.id.backcolors).performClick();
        Intent genre = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemMovieActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("music", genre.getStringExtra("type_load"));

        // Removing the second music slide makes the pulled reload visible as a slider of one page,
        // while the section count stays 2.
        StubServer.data.getAsJsonObject("sliders").getAsJsonObject("music").getAsJsonArray("slide_array_list").remove(1);
        HomeFragmentTest.pull(music);
        TestSupport.idleUntil(() -> ((ViewPager) music.findViewById(R.id.c_viewPager)).getAdapter().getCount() == 1);
        assertEquals(2, sections.getAdapter().getItemCount());
    }

    @Test
    public void aTvSlideOnTheMusicTabOpensDetailsAsMusic() throws Exception {
        MainActivity activity = MainActivityTest.start();
        View music = MainActivityTest.fragment(activity, MusicFragment.class).getView();
        activity.findViewById(R.id.playlist2).performClick();
        ViewPager slider = music.findViewById(R.id.c_viewPager);
        // The slider's adapter and first page only exist after the load, so both are awaited
        // before the click.
        TestSupport.idleUntil(() -> slider.getAdapter() != null && slider.getChildCount() > 0);
        slider.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("10", details.getStringExtra("id"));
        assertEquals("music", details.getStringExtra("vType"));
    }
}
