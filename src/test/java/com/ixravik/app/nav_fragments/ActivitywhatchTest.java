/*
 * Drives the continue-watching screen Activitywhatch. Each test writes history with
 * ClearHistoryViewModel.save through a finished throwaway activity, then idles the main looper
 * until the screen's RecyclerView binds its rows. One test checks four things: newest-first order
 * with a replayed title moved to the top, opening a series row in DetailsActivity, deleting one
 * row, and the confirmed clear. The other checks that the order survives recreation and that
 * deleting every row leaves only the empty message.
 */
package com.ixravik.app.nav_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.DetailsActivity;
import com.ixravik.app.DetailsActivityTest;
import com.ixravik.app.R;
import com.ixravik.app.TestSupport;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import history.ClearHistoryViewModel;
import history.ContinueWatchingItem;

@RunWith(RobolectricTestRunner.class)
public class ActivitywhatchTest {

    /**
     * Builds an entry in which only id, name and type vary; position and time are zero, and the
     * address and format are fixed.
     */
    private static ContinueWatchingItem item(String id, String name, String type) {
        return new ContinueWatchingItem(id, name, "", 0f, 0L, "http://127.0.0.1/v.mp4", type, "mp4");
    }

    /**
     * Reads the name of the row bound at position. An unbound row gives null here, so callers wait
     * with idleUntil first.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    /** What the player records, through another screen's view model (gone before the list opens). */
    private static ClearHistoryViewModel recorder() {
        FragmentActivity player = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player.finish();
        // Each activity has its own view model store, so these saves reach Activitywhatch only
        // through what save stores, not through a shared instance.
        return ViewModelProviders.of(player).get(ClearHistoryViewModel.class);
    }

    @Test
    public void playedTitlesAreListedNewestFirstReopenedRemovedAndCleared() throws Exception {
        TestSupport.serve();
        ClearHistoryViewModel recorder = recorder();
        recorder.save(item("1", "The Long Road", "movie"));
        recorder.save(item("7101", "Home Front", "tvseries")); // a series is recorded by its episode's id
        recorder.save(item("3", "Desert Wind", "movie"));
        // Saving id 1 again keeps one entry and moves it to the top. That is why three rows
        // follow: The Long Road, then Desert Wind, then Home Front.
        recorder.save(item("1", "The Long Road", "movie"));

        Activitywhatch screen = Robolectric.buildActivity(Activitywhatch.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("The Long Road", name(list, 0));
        assertEquals("Desert Wind", name(list, 1));
        assertEquals("Home Front", name(list, 2));

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lyt_parent).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7101", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));
        DetailsActivity opened = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        // Waiting for details_seasons to count two shows that DetailsActivity loaded the series
        // fetched for id 7101 from the stub server.
        TestSupport.idleUntil(() -> DetailsActivityTest.count(opened, R.id.details_seasons) == 2);
        assertEquals("Home Front", DetailsActivityTest.text(opened.getWindow().getDecorView(), R.id.details_title));

        // Deletes the middle row, Desert Wind. The waits first see the count drop, then see
        // position 1 bound again, before any names are read.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("The Long Road", name(list, 0));
        assertEquals("Home Front", name(list, 1));

        screen.findViewById(R.id.continue_watching_clear_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Showing the dialog clears nothing; both rows stay until its positive button is pressed.
        assertEquals(2, list.getAdapter().getItemCount());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> screen.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // Clearing removes the whole Hawk key, and the screen's own view model then holds an empty
        // history.
        assertNull(Hawk.get("continue_watching"));
        assertTrue(ViewModelProviders.of(screen).get(ClearHistoryViewModel.class).getHistory().getValue().isEmpty());
    }

    @Test
    public void orderSurvivesRecreationAndRemovingTheLastEntryLeavesOnlyTheMessage() {
        ClearHistoryViewModel recorder = recorder();
        recorder.save(item("3", "Desert Wind", "movie"));
        recorder.save(item("7", "Home Front", "tvseries"));
        ActivityController<Activitywhatch> controller = Robolectric.buildActivity(Activitywhatch.class).setup();
        // The newest-first order must hold after recreation: Home Front, saved last, stays at
        // position 0.
        controller.recreate();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Home Front", name(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        TestSupport.idleUntil(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals("چیزی پیدا نشد", ((TextView) controller.get().findViewById(R.id.tv_noitem)).getText().toString());
    }
}
