/*
 * Builds the account screen. onViewCreated reads the stored login flag once, hides the member-only
 * rows for logged-out users, and wires each row to a private helper, most of which start another
 * screen with one shared slide animation bundle. onCreateView casts the host activity to
 * MainActivity and keeps it in mainActivity, which the request dialog's network callbacks and
 * LogoutClickListener use later. Logging out goes through a confirmation dialog whose positive
 * button hands the stored preferences to LogoutClickListener. The request form posts four trimmed
 * fields through Retrofit and reports the outcome with AlertHelper.
 */
package app.account;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.ixravik.app.BlogActivity;
import com.ixravik.app.InviteActivity;
import com.ixravik.app.LoginActivity;
import com.ixravik.app.MainActivity;
import com.ixravik.app.PaymentsActivity;
import com.ixravik.app.ProfileActivity;
import com.ixravik.app.R;
import com.ixravik.app.ReportsActivity;
import com.ixravik.app.SettingsActivity;
import com.ixravik.app.SubscriptionActivity;
import com.ixravik.app.WebViewActivity;
import com.ixravik.app.nav_fragments.Activitywhatch;
import com.ixravik.app.nav_fragments.FavoriteFragment;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.MovieRequestApi;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SubscriptionStatus;
import com.orhanobut.hawk.Hawk;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends Fragment {
    /**
     * Set in onCreateView, so it is null until the view is inflated; it is package-private so
     * LogoutClickListener can call finishAffinity on it.
     */
    MainActivity mainActivity;

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, that is, one
     * that accepts the default category and so can be started by a plain startActivity.
     */
    private boolean canResolveIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private void openProfile(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openPayments(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), PaymentsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openSettings(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openFavorites(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), FavoriteFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openInstagram(View view) {
        Uri parse = Uri.parse("https://www.instagram.com/");
        Intent intent = new Intent(Intent.ACTION_VIEW, parse);
        intent.setPackage("com.instagram.android");
        // Pinning the package lets the Instagram app open the link when it is installed; if no
        // activity of that package resolves, the same URL goes to any handler, such as a browser.
        if (canResolveIntent(getContext(), intent)) {
            startActivity(intent);
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/")));
    }

    private void openSubscription(SharedPrefsHelper sharedPrefsHelper, Bundle bundle, View view) {
        // Checks LOGGED when the row is clicked rather than using the flag captured in
        // onViewCreated. A logged-out user is sent to LoginActivity without the animation bundle
        // and is also shown the login_first error.
        if (!sharedPrefsHelper.readBoolean("LOGGED")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            new AlertHelper(getActivity()).showError(getString(R.string.login_first));
            return;
        }
        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private static void cancelDialog(DialogInterface dialog, int i) {
        dialog.cancel();
    }

    /**
     * isLoggedIn is the login state taken when the view was created. Logged-out users go straight to
     * login, and logged-in users must confirm before LogoutClickListener clears the session.
     */
    private void confirmLogout(boolean isLoggedIn, SharedPrefsHelper sharedPrefsHelper, Bundle bundle, View view) {
        if (!isLoggedIn) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
            return;
        }
        // Only the positive button does anything to storage, by running LogoutClickListener; the
        // negative button just cancels the dialog.
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).setMessage("آیا می خواهید از حسابتان خارج شوید؟").setPositiveButton("بله", new LogoutClickListener(this, sharedPrefsHelper)).setNegativeButton("لغو", (dialogInterface, i) -> cancelDialog(dialogInterface, i)).create().show();
    }

    private void openInvite(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), InviteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openReports(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), ReportsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void shareApp(View view) {
        // Opens the movie request form; no share intent is built here.
        showRequestDialog(mainActivity.ready);
    }

    private void openWatchScreen(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), Activitywhatch.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openBlog(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), BlogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openSupport(Bundle bundle, View view) {
        // Needs a stored SUPPORT_TYPE. The value "inapp" shows SUPPORT_LINK inside
        // WebViewActivity, and any other value hands the link to whichever app handles its scheme.
        if (Hawk.get("SUPPORT_TYPE").equals("inapp")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", (String) Hawk.get("SUPPORT_LINK"));
            // setFlags replaces any earlier flags rather than adding to them; with CLEAR_TOP, if a
            // WebViewActivity is already in the task, the activities above it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, bundle);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) Hawk.get("SUPPORT_LINK")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This branch ignores the passed bundle and builds an identical one from the same two anim
        // resources.
        Bundle animationBundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        getContext().startActivity(intent, animationBundle);
    }

    private void rateApp(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
        }
    }

    private static void openDownloads(View view) {
    }

    /**
     * Bottom-anchored request form with no title; the transparent background lets the layout draw
     * its own frame.
     */
    private void showRequestDialog(boolean ready) {
        // Built on mainActivity rather than the fragment's context, so the dialog belongs to the
        // host activity's window.
        final Dialog dialog = new Dialog(mainActivity, R.style.dialogman);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full width and height with bottom gravity; the attributes object is written back with
        // setAttributes so that the gravity change takes effect.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        dialog.setContentView(R.layout.movie_request_dialog);
        final TextInputEditText nameInput = dialog.findViewById(R.id.nameEditText);
        final TextInputEditText emailInput = dialog.findViewById(R.id.emailEditText);
        final TextInputEditText movieNameInput = dialog.findViewById(R.id.movieNameEditText);
        final TextInputEditText messageInput = dialog.findViewById(R.id.messageEditText);
        final Button sendButton = dialog.findViewById(R.id.sendButton);
        Button closeButton = dialog.findViewById(R.id.closeButton);
        final RelativeLayout buttonRow = dialog.findViewById(R.id.buttns);
        final ProgressBar progressBar = dialog.findViewById(R.id.sendreport);
        TextView title = dialog.findViewById(R.id.title);
        // Clicking the touch view dismisses the form, the same as the close button.
        dialog.findViewById(R.id.touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar replaces the button row before validation, so every branch
                // below has to restore both views, or the form would be left with no buttons.
                progressBar.setVisibility(View.VISIBLE);
                buttonRow.setVisibility(View.GONE);
                String name = nameInput.getText().toString().trim();
                String email = emailInput.getText().toString().trim();
                String movieName = movieNameInput.getText().toString().trim();
                String message = messageInput.getText().toString().trim();
                // All four fields must be non-empty after trimming; for example, a name of three
                // spaces trims to "" and nothing is sent.
                if (!name.isEmpty() && !email.isEmpty() && !movieName.isEmpty() && !message.isEmpty()) {
                    // The arguments go in the order key, name, email, movie name, message.
                    // Retrofit on Android runs enqueue callbacks on the main thread, which lets
                    // them change the views directly.
                    RetrofitClient.getRetrofitInstance().create(MovieRequestApi.class).submitRequest("YOUR_API_KEY", name, email, movieName, message).enqueue(new Callback() {
                        @Override
                        public void onResponse(Call apiCall, Response apiResponse) {
                            // Only HTTP 200 counts as success; any other code, such as 201 or 500,
                            // shows the generic error. In both cases the form is reset and
                            // dismissed.
                            if (apiResponse.code() == 200) {
                                new AlertHelper(mainActivity).showSuccess("درخواست ارسال شد.");
                            } else {
                                // Callbacks use mainActivity, which stays set after the fragment is detached, so
                                // an answer that arrives after the user left still closes the form.
                                new AlertHelper(mainActivity).showError(mainActivity.getResources().getString(R.string.something_went_text));
                            }
                            progressBar.setVisibility(View.GONE);
                            buttonRow.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call apiCall, Throwable th) {
                            new AlertHelper(mainActivity).showError(mainActivity.getResources().getString(R.string.something_went_text));
                            progressBar.setVisibility(View.GONE);
                            buttonRow.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Invalid input sends nothing and shows no message; the form just gets its
                    // buttons back for another try.
                    progressBar.setVisibility(View.GONE);
                    buttonRow.setVisibility(View.VISIBLE);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Built once and captured by the click handlers below that start screens, so those screens
        // all open with the same slide-in-left and slide-out-right pair.
        Bundle animationBundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(getContext());
        // Read once. confirmLogout gets this snapshot, so the sign-out button keeps acting on the
        // state the screen was built with until the view is created again.
        boolean isLoggedIn = sharedPrefsHelper.readBoolean("LOGGED");
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutnams);
        // badgeVisibility stays GONE unless a subscription or live TV is active, as set further
        // down.
        int badgeVisibility = View.GONE;
        // The name row starts hidden and is shown only in the logged-in branch.
        layout.setVisibility(View.GONE);
        // Logged in: show the name row and load the avatar, with the default icon as both
        // placeholder and error image, and neither the disk nor the memory cache.
        if (isLoggedIn) {
            layout.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.title)).setText(sharedPrefsHelper.readString("USER_COLUMN_NAME"));
            ImageView imageView = (ImageView) view.findViewById(R.id.user_iv);
            com.bumptech.glide.Glide.with(getContext()).load(sharedPrefsHelper.readString("USER_COLUMN_PROFILE_IMAGE_URL")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.ic_account_circle_black).error(R.drawable.ic_account_circle_black).into(imageView);
        } else {
            // Logged-out users lose the rows that need an account, and the sign-out button becomes
            // the login/sign-up entry; its click then reaches LoginActivity through confirmLogout.
            view.findViewById(R.id.profile).setVisibility(View.GONE);
            view.findViewById(R.id.invite).setVisibility(View.GONE);
            view.findViewById(R.id.reports).setVisibility(View.GONE);
            view.findViewById(R.id.subscr).setVisibility(View.GONE);
            view.findViewById(R.id.fav).setVisibility(View.GONE);
            view.findViewById(R.id.payments).setVisibility(View.GONE);
            ((Button) view.findViewById(R.id.sign_out)).setText("ورود / ثبت نام");
        }
        view.findViewById(R.id.profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openProfile(animationBundle, view2);
            }
        });
        view.findViewById(R.id.payments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openPayments(animationBundle, view2);
            }
        });
        view.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openInvite(animationBundle, view2);
            }
        });
        view.findViewById(R.id.reports).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openReports(animationBundle, view2);
            }
        });
        view.findViewById(R.id.shareapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                shareApp(view2);
            }
        });
        view.findViewById(R.id.conwhch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openWatchScreen(animationBundle, view2);
            }
        });
        view.findViewById(R.id.blog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openBlog(animationBundle, view2);
            }
        });
        view.findViewById(R.id.support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openSupport(animationBundle, view2);
            }
        });
        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                rateApp(view2);
            }
        });
        view.findViewById(R.id.dls).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openDownloads(view2);
            }
        });
        view.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openSettings(animationBundle, view2);
            }
        });
        view.findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openFavorites(animationBundle, view2);
            }
        });
        view.findViewById(R.id.insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openInstagram(view2);
            }
        });
        ((TextView) view.findViewById(R.id.code_team)).setText((CharSequence) Hawk.get("COPYRIGHT"));
        TextView subscribeRow = view.findViewById(R.id.subscr);
        ImageView subscriberBadge = view.findViewById(R.id.subscriber);
        // The context is cast to Activity, so the fragment must be attached to an activity here.
        boolean zIsSubscriptionActive = SubscriptionStatus.isSubscriptionActive((Activity) getContext());
        boolean zIsLiveTvActive = SubscriptionStatus.isLiveTvActive();
        // Both checks have already run before the OR. For example, an inactive subscription with
        // active live TV still gives VISIBLE.
        if (zIsSubscriptionActive || zIsLiveTvActive) {
            badgeVisibility = View.VISIBLE;
        }
        subscriberBadge.setVisibility(badgeVisibility);
        subscribeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openSubscription(sharedPrefsHelper, animationBundle, view2);
            }
        });
        ((Button) view.findViewById(R.id.sign_out)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                confirmLogout(isLoggedIn, sharedPrefsHelper, animationBundle, view2);
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The host must be a MainActivity or this cast throws ClassCastException. The reference
        // outlives the view, and the dialog callbacks and LogoutClickListener rely on it.
        this.mainActivity = (MainActivity) getActivity();
        // With a null parent the inflated root comes back unattached, and the fragment framework
        // adds it to its container.
        return layoutInflater.inflate(R.layout.account_fragment, (ViewGroup) null);
    }
}
