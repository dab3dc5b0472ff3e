/*
 * Robolectric tests for the active devices screen of logged-in user 1. It lists the stub server's
 * devices, marks the one matching this device's ANDROID_ID, and signs another out after a confirm
 * dialog. Results are read from the rows, the latest toast and the stub server's device list.
 */
package com.ixravik.app;

import static com.ixravik.app.TestSupport.app;
import static com.ixravik.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActiveDeviceActivityTest {

    private RecyclerView list;

    @Before
    public void openDevices() throws Exception {
        TestSupport.serve();
        TestSupport.login("1", "Test User", "test@example.com");
        // Sets the ANDROID_ID that row 0's device is expected to carry, so that row is marked as
        // this device.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1a");
        ActiveDeviceActivity activity = Robolectric.buildActivity(ActiveDeviceActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Two child rows mean both of user 1's devices are laid out.
        idleUntil(() -> list.getChildCount() == 2);
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Taps the row's sign-out button and confirms. */
    private void signOut(int position) {
        // The page button is the row's sign-out action; the dialog's positive button confirms it.
        row(position).findViewById(R.id.page).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int devicesOfUser1() {
        int count = 0;
        for (JsonElement device : StubServer.data.getAsJsonArray("devices")) {
            // Counts user 1's entries to see whether the server's own list changed.
            if (device.getAsJsonObject().get("user_id").getAsString().equals("1")) count++;
        }
        return count;
    }

    @Test
    public void listsTheDevicesMarksThisOneAndSignsAnotherOut() {
        assertEquals("Phone", text(0, R.id.name));
        assertEquals("Pixel 7", text(0, R.id.name1));
        assertEquals("آخرین تاریخ ورود : 12-05-2024", text(0, R.id.date));
        // This device shows its page3 marker instead of a sign-out button, which the other row
        // keeps.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.page3).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.page).getVisibility());
        assertEquals("Galaxy Tab S8", text(1, R.id.name1));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.page).getVisibility());

        signOut(1);
        idleUntil(() -> list.getChildCount() == 1);

        assertEquals("دستگاه با موفقیت خارج شد.", ShadowToast.getTextOfLatestToast());
        assertEquals("Pixel 7", text(0, R.id.name1));
        // One device left for user 1 on the server shows the sign-out reached it.
        assertEquals(1, devicesOfUser1());
    }

    @Test
    public void aDeviceAlreadyGoneIsReportedAndTheListReloaded() {
        // Removing the second device first means the sign-out finds nothing, after which the list
        // reloads with one row.
        StubServer.data.getAsJsonArray("devices").remove(1);

        signOut(1);
        idleUntil(() -> list.getChildCount() == 1);

        assertEquals("این دستگاه پیدا نشد. لطفا دوباره تلاش کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerErrorEndsTheRowsProgressWithAMessage() {
        // A throwing route gives a server error; the row's own progress must be hidden afterwards.
        StubServer.route("log_out_device", r -> { throw new IllegalStateException(); });

        signOut(1);
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("خطا در اتصال به سرور.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(1).findViewById(R.id.log_out_user_progress).getVisibility());
    }
}
