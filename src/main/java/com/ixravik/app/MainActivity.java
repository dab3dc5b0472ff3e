/*
 * Hosts the main screen: a five-page ViewPager of fragments kept in step with a bottom navigation
 * bar, a text link that opens WebViewActivity, and a double-press guard on the back button.
 * onCreate inflates the layout, wires the link, builds the pager and bar, then refreshes the
 * subscription status when the stored LOGGED flag is set and subscribes to the "filmapp" messaging
 * topic. The pager and the bar share position numbers: picking a bar item moves the pager to a
 * page, and settling on a page checks the menu item at that same index.
 */
package com.ixravik.app;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.account.AccountFragment;
import app.account.HomeFragment;
import app.account.LiveTvFragment;
import app.account.MusicFragment;
import app.account.SearchFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SubscriptionStatus;

public class MainActivity extends AppCompatActivity {

    private BottomNavigationView bottomNav;
    public boolean ready;


    /**
     * Builds a new fragment for each of the five positions; position 4 is the home page shown
     * first, and these positions are the ones the navigation listener below passes to
     * setCurrentItem.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        private TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem below.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case (0):
                    return new AccountFragment();
                case (1):
                    return new SearchFragment();
                case (2):
                    return new MusicFragment();
                case (3):
                    return new LiveTvFragment();
                case (4):
                    return new HomeFragment();
                default:
                    return null;
            }
        }
    }

    private ViewPager viewPager;

    private void setupViewPager() {
        bottomNav = findViewById(R.id.bottomify_nav);
        viewPager = findViewById(R.id.vp_horizontal_ntb);
        // With five pages, a limit of 5 keeps every other page attached beside the current one, so
        // switching tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(5);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        setTheme(R.style.AppThemeDark);
        viewPager.setBackgroundColor(getResources().getColor(R.color.vulcan_blue));

        // Maps each menu item id to a pager position; for example, the clapperboard item goes to
        // position 3, the LiveTvFragment. Any other id still returns true, so that item is shown
        // as selected.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.clapperboard:
                        viewPager.setCurrentItem(3, true);
                        return true;
                    case R.id.acc_nav:
                        viewPager.setCurrentItem(0, true);
                        return true;
                    case R.id.search_nav:
                        viewPager.setCurrentItem(1, true);
                        return true;
                    case R.id.playlist2:
                        viewPager.setCurrentItem(2, true);
                        return true;
                    case R.id.home_nav:
                        viewPager.setCurrentItem(4, true);
                        return true;
                }
                return true;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step when the user swipes; it looks up the menu item by the
                // page position, so the menu order has to follow the page order for the right item
                // to be checked.
                bottomNav.getMenu().getItem(position).setChecked(true);
            }
        });

        // Opens on the home page at position 4, without the smooth-scroll animation.
        viewPager.setCurrentItem(4);
    }

    private void subscribeToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("filmapp");
    }

    /**
     * Set by the first back press and cleared two seconds later; a second press inside that window
     * exits.
     */
    private boolean backPressedOnce = false;

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    @Override
    public void onBackPressed() {
        // Presses that come while the activity is already finishing are ignored.
        if (!isFinishing()) {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, "برای خروج دوباره دکمه برگشت را فشار دهید", Toast.LENGTH_SHORT).show();

                // After 2000 ms the flag is cleared, so two presses three seconds apart each only
                // show the toast.
                new android.os.Handler().postDelayed(() -> {
                    resetBackPressed();
                }, 2000);
            }
        }
    }


    private void checkLoginState() {
        SharedPrefsHelper sharedPrefsHelper;
        sharedPrefsHelper = new SharedPrefsHelper(MyAppClass.getAppContext());

        // Only a user whose stored LOGGED flag is true has the subscription status refreshed, with
        // this activity passed as the context.
        if (sharedPrefsHelper.readBoolean("LOGGED")) {
            SubscriptionStatus.refreshSubscriptionStatus(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LinearLayout ipiran = findViewById(R.id.ipiran);
        TextView ipiran_text = findViewById(R.id.more);
        // Opens WebViewActivity with a slide-in animation; the intent is built from the
        // application context and carries NEW_TASK and CLEAR_TOP.
        ipiran_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentWeb = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                intentWeb.putExtra("url", "");
                intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(),
                        R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                startActivity(intentWeb, bundle);
            }
        });

        // Must run after setContentView, because it looks up the pager and the bar by id.
        setupViewPager();

        // Check login state
        checkLoginState();
        // Subscribe to the topic
        subscribeToTopic();

    }
}
