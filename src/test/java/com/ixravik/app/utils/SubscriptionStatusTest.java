/*
 * Checks that SubscriptionStatus.refreshSubscriptionStatus asks the stub server about user 1 and
 * stores the reply under the SUBS_COLUMN keys. User 1 has no active subscription, so all four
 * checks must then report none.
 */
package com.ixravik.app.utils;

import static com.ixravik.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import com.ixravik.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionStatusTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        prefs = new SharedPrefsHelper(app);
        prefs.saveString("USER_COLUMN_USER_ID", "1");
    }

    @Test
    public void refreshStoresTheUnpaidAnswerAndTheChecksSayNo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SubscriptionStatus.refreshSubscriptionStatus(app);
        // The reply arrives on the main looper; a non-empty stored status is the sign that the
        // refresh has finished.
        idleUntil(() -> !prefs.readString("SUBS_COLUMN_STATUS").isEmpty());

        assertEquals("expired", prefs.readString("SUBS_COLUMN_STATUS"));
        assertEquals("One month", prefs.readString("SUBS_COLUMN_PACKAGE_TITLE"));
        assertEquals("31-01-2023", prefs.readString("SUBS_COLUMN_EXPIRE_DATE"));
        assertEquals("Live TV, one month", prefs.readString("SUBS_COLUMN_PACKAGE_TITLE_LIVETV"));
        // The server sends the expiry time as ten digits of text. The stored int must equal the
        // first nine of them, which ties the two keys together.
        assertEquals(prefs.readString("SUBS_COLUMN_EXPIRE_TIME_ST").substring(0, 9),
                String.valueOf(prefs.readInt("SUBS_COLUMN_EXPIRE_TIME_INT")));
        assertFalse(SubscriptionStatus.isSubscriptionActive(activity));
        assertFalse(SubscriptionStatus.isLiveTvActive());
        assertFalse(SubscriptionStatus.isSubscriptionValid(app));
        assertFalse(SubscriptionStatus.isLiveTvSubscriptionValid(app));
    }
}
