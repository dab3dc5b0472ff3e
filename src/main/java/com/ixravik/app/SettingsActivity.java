/*
 * Builds the settings screen. onCreate binds the rows, reads stored flags from Hawk and from the
 * "push" SharedPreferences, and attaches a click or toggle handler to each row. Those handlers
 * either open modal dialogs or act directly. The subtitle-style and playback-resume dialogs save
 * through SharedPrefsHelper, and the movie-request dialog posts through Retrofit. Other handlers
 * clear the cache or the watch history and then refresh the summary labels. Cache size comes from
 * walking the cache directories, which deleteRecursive and clearAppCache remove. The subtitle
 * dialog keeps its working choices in the fields fontSize, textColorIndex and bgColorIndex until
 * Submit writes them.
 */
package com.ixravik.app;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.MovieRequestApi;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.SpacingUtils;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SlideActionRouter;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

/**
 * Every view field below is bound in onCreate after setContentView, so none of the helpers that
 * touch them may run before that point.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Clickable rows; each is found by id in onCreate and gets its own listener there.
     */
    private LinearLayout deleteCacheLayout, deleteHistoryLayout, termsLayout, updateCheckLayout,
            shareLayout, playMethodLayout, movieRequestLayout;
    private LinearLayout subSettingLayout;
    /**
     * Refreshed by updateCacheSizeText at startup and again after the cache is cleared.
     */
    private TextView cacheSizeText;
    /**
     * Set by updateHistoryCountText at startup and reset to the plain heading after history is
     * cleared.
     */
    private TextView watchHistoryText;
    private SwitchCompat notifySwitch;
    private TextView versionText;
    private TextView contactUsText;

    /**
     * Fetched only when the user confirms clearing history; ViewModelProviders scopes it to this
     * activity, so repeated confirmations reuse one instance.
     */
    private history.ClearHistoryViewModel viewModel;
    /**
     * Positions chosen in the subtitle dialog's text and background lists; seeded from stored
     * codes each time the dialog opens and saved on Submit.
     */
    int bgColorIndex, textColorIndex;

    /**
     * Deletes the internal and external cache directories themselves along with their contents.
     * Exceptions are passed on to the caller; the boolean results are not returned.
     */
    public static void clearAppCache(Context context) {
        File dir = context.getCacheDir();
        deleteRecursive(dir);
        deleteRecursive(context.getExternalCacheDir());
    }

    /**
     * Depth-first delete that returns whether everything was removed. For a directory it deletes
     * each child first and stops at the first child that fails, returning false and leaving that
     * directory and its remaining children in place. A plain file is deleted directly. Null, or a
     * path that is neither a file nor a directory, yields false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
            // A directory can only be deleted once it is empty, hence the children-first order
            // above.
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    /**
     * Sums the internal and external cache trees and shows the total in readable form; for
     * example, 1536 bytes in all is shown as "1.5 kB".
     */
    private void updateCacheSizeText() {
        File cacheDir = SettingsActivity.this.getCacheDir();
        long cacheSize = calculateDirectorySize(cacheDir);
        File extCache = SettingsActivity.this.getExternalCacheDir();
        cacheSize += calculateDirectorySize(extCache);
        cacheSizeText.setText("کش فعلی برنامه : " + formatFileSize(cacheSize));
    }

    /**
     * One is subtracted from the stored list size, so a list with a single entry counts as zero
     * and shows the plain heading instead of a number; a stored list of 4 entries shows 3.
     */
    private void updateHistoryCountText() {
        int historyCount = ((List) Hawk.get("poster_watch")).size() - 1;
        if (historyCount == 0)
            watchHistoryText.setText("سابقه تماشای فیلم ها");
        else
            watchHistoryText.setText("فیلم های تماشا شده : " + historyCount);
    }

    /**
     * Shows a non-cancellable form whose Send button posts four trimmed fields through
     * MovieRequestApi. The dialog closes only on Close, or once the request has either succeeded
     * or failed.
     */
    private void showMovieRequestDialog(boolean isLinear) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsActivity.this);
        View dialogView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.movie_request_dialog, null);
        dialog.setView(dialogView);
        AlertDialog alertDialog = dialog.create();
        // Back presses and outside taps are ignored, so Close or a finished request are the only
        // ways to leave the form.
        alertDialog.setCancelable(false);

        final TextInputEditText nameEditText = dialogView.findViewById(R.id.nameEditText);
        final TextInputEditText emailEditText = dialogView.findViewById(R.id.emailEditText);
        final TextInputEditText movieNameEditText = dialogView.findViewById(R.id.movieNameEditText);
        final TextInputEditText messageEditText = dialogView.findViewById(R.id.messageEditText);
        Button sendButton = dialogView.findViewById(R.id.sendButton);
        Button closeButton = dialogView.findViewById(R.id.closeButton);
        TextView title = dialogView.findViewById(R.id.title);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString().trim();
                String email = emailEditText.getText().toString().trim();
                String movie = movieNameEditText.getText().toString().trim();
                String message = messageEditText.getText().toString().trim();
                // All four fields are required; with any one blank the click does nothing and the
                // form stays open without feedback.
                if (name.isEmpty() || email.isEmpty() || movie.isEmpty() || message.isEmpty())
                    return;

                MovieRequestApi apiService = RetrofitClient.getRetrofitInstance().create(MovieRequestApi.class);
                // enqueue runs the request asynchronously, and exactly one of the two callbacks
                // below reports its outcome later.
                apiService.submitRequest("API_KEY_PLACEHOLDER", name, email, movie, message).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only HTTP 200 counts as success; any other status, including other 2xx
                        // codes, shows the generic error text.
                        if (response.code() == 200) {
                            AlertHelper alertHelper = new AlertHelper(getApplicationContext());
                            alertHelper.showSuccess("درخواست ارسال شد.");
                        }
                        else {
                            AlertHelper alertHelper = new AlertHelper(getApplicationContext());
                            alertHelper.showError(getResources().getString(R.string.something_went_text));
                        }
                        // The form is dismissed whatever the status, so after an error the user
                        // must open it and type everything again.
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        AlertHelper alertHelper = new AlertHelper(getApplicationContext());
                        alertHelper.showError(getResources().getString(R.string.something_went_text));
                        alertDialog.dismiss();
                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Picks the unit as the whole part of log base 1024 of the size, divides by 1024 to that
     * power, and prints at most one decimal with grouping. For example, 5,242,880 gives a ratio of
     * about 2.23, so unit index 2 and a value of 5.0, printed as "5 MB". Sizes of zero or below
     * return early because the logarithm is undefined there.
     */
    public static String formatFileSize(long size) {
        int units;
        if (size <= 0) {
            return "0 Bytes";
        }
        final String[] unitNames = new String[] { "Bytes", "kB","MB", "GB", "TB"};

        // The int cast truncates, so 1023 bytes gives a ratio of about 0.9999 and stays in Bytes,
        // while exactly 1024 gives 1 and becomes "1 kB".
        units = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, units)) + " " + unitNames[units];
    }

    /**
     * Adds the lengths of every regular file beneath the directory, recursing into subdirectories;
     * directories themselves and entries that are neither files nor directories add nothing.
     */
    public long calculateDirectorySize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file != null && file.isDirectory())
                length += calculateDirectorySize(file);
            else if (file != null && file.isFile())
                length += file.length();
        }
        return length;
    }

    /**
     * Working subtitle size shared by the plus, minus and Submit handlers; each time the dialog
     * opens it is overwritten from the stored TXT_SIZE, so 20 only holds until then.
     */
    double fontSize = 20;

    /**
     * Opens a non-cancellable preview dialog seeded from the stored subtitle settings. The size
     * buttons and both colour pickers change only the preview and the working fields. Nothing is
     * written until Submit, so Close discards the edits.
     */
    public void showSubtitleSettingsDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialogplaying);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_subtitle_setting);

        // The same helper and the same keys serve both for reading the current values here and for
        // writing them on Submit.
        SharedPrefsHelper df = new SharedPrefsHelper(getApplicationContext());

        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close);
        ImageView img_bg = (ImageView) dialog.findViewById(R.id.img_bg);
        TextView subtitle_test = (TextView) dialog.findViewById(R.id.subtitle_test);
        TextView subtitle_test2 = (TextView) dialog.findViewById(R.id.subtitle_test2);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sizeTxt = dialog.findViewById(R.id.size_txt);
        ImageView sizePlus = dialog.findViewById(R.id.size_plus);
        ImageView sizeNeg = dialog.findViewById(R.id.size_neg);
        // The preview starts from the saved size, text colour and background colour.
        // subtitle_test2 carries the background colour as its text colour, which is how Submit
        // reads the background back later.
        subtitle_test.setTextSize(df.readInt("TXT_SIZE"));
        subtitle_test.setTextColor(df.readInt("TXT_COLOR"));
        subtitle_test.setBackgroundColor(df.readInt("BG_COLOR"));
        subtitle_test2.setTextColor(df.readInt("BG_COLOR"));
        // The assignment inside the call reseeds fontSize from storage, so the shown number, the
        // preview and later steps all start from the saved size.
        sizeTxt.setText(Double.toString(fontSize = df.readInt("TXT_SIZE")));
        sizePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step is exactly 1.0 from an integer start, so the upper bound 99 is reached
                // exactly; for example, 98 goes to 99 and further presses are then ignored.
                if (fontSize != 99) {
                    fontSize = fontSize + 1.0;
                    sizeTxt.setText(Double.toString(fontSize));
                    subtitle_test.setTextSize((float) fontSize);
                }
            }
        });
        sizeNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound of 1, reached exactly for the same reason as the upper bound; at 1,
                // further presses leave the size unchanged.
                if (fontSize != 1) {
                    fontSize = fontSize - 1.0;
                    sizeTxt.setText(Double.toString(fontSize));
                    subtitle_test.setTextSize((float) fontSize);
                }
            }
        });

        // Plain EditTexts used as pickers: a tap opens a single-choice list and the chosen label
        // is written back into the field.
        EditText color_Spinner = (EditText) dialog.findViewById(R.id.txt_color_spinner);
        EditText bg_Spinner = (EditText) dialog.findViewById(R.id.bg_color_spinner);

        // The background list has an extra first entry for no colour, so background index i is the
        // same colour as text index i-1. Both lists must stay in the order the if-chains below
        // assume.
        List dataForbg = new ArrayList<String>();
        dataForbg.add("بی رنگ");
        dataForbg.add("سیاه");
        dataForbg.add("سفید");
        dataForbg.add("خاکستری");
        dataForbg.add("سبز");
        dataForbg.add("قرمز");
        dataForbg.add("آبی");
        dataForbg.add("زرد");

        List dataFortxt = new ArrayList<String>();
        dataFortxt.add("سیاه");
        dataFortxt.add("سفید");
        dataFortxt.add("خاکستری");
        dataFortxt.add("سبز");
        dataFortxt.add("قرمز");
        dataFortxt.add("آبی");
        dataFortxt.add("زرد");

        // Copied into arrays because setSingleChoiceItems takes an array of labels.
        final String[] bgdta = new String[dataForbg.size()];
        for (int i = 0; i < dataForbg.size(); i++) {
            bgdta[i] = (String) dataForbg.get(i);
        }

        final String[] txtdta = new String[dataFortxt.size()];
        for (int i = 0; i < dataFortxt.size(); i++) {
            txtdta[i] = (String) dataFortxt.get(i);
        }
        // The stored indices are kept unless the user picks again, so Submit writes them back
        // unchanged when nothing is chosen.
        textColorIndex = df.readInt("txt_COLOR_CODE");
        bgColorIndex = df.readInt("BG_COLOR_CODE");
        // The stored code is used directly as an array index, so it must lie in 0..6 for the text
        // list.
        color_Spinner.setText(txtdta[df.readInt("txt_COLOR_CODE")]);
        color_Spinner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this);
                // Passing -1 opens the list with no entry preselected.
                builder.setSingleChoiceItems(txtdta, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((TextView) view).setText(txtdta[i]);
                        // These branches follow the order of txtdta, from 0 for black through 6
                        // for yellow.
                        if (i == 0) {
                            subtitle_test.setTextColor(Color.BLACK);
                        } else if (i == 1) {
                            subtitle_test.setTextColor(Color.WHITE);
                        } else if (i == 2) {
                            subtitle_test.setTextColor(Color.GRAY);
                        } else if (i == 3) {
                            subtitle_test.setTextColor(Color.GREEN);
                        } else if (i == 4) {
                            subtitle_test.setTextColor(Color.RED);
                        } else if (i == 5) {
                            subtitle_test.setTextColor(Color.BLUE);
                        } else if (i == 6) {
                            subtitle_test.setTextColor(Color.YELLOW);
                        }
                        // Recorded so that Submit saves the list position alongside the colour
                        // value itself.
                        textColorIndex = i;
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        // The stored background code indexes bgdta directly and must lie in 0..7.
        bg_Spinner.setText(bgdta[df.readInt("BG_COLOR_CODE")]);
        bg_Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this);
                builder.setSingleChoiceItems(bgdta, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((TextView) view).setText(bgdta[i]);
                        // The second preview line keeps the chosen background color as its text color
                        if (i == 0) {
                            // With index 0 the hidden sample also turns transparent, so Submit
                            // stores transparent as the background colour.
                            subtitle_test.setBackgroundColor(Color.TRANSPARENT);
                            subtitle_test2.setTextColor(Color.TRANSPARENT);
                        } else if (i == 1) {
                            subtitle_test.setBackgroundColor(Color.BLACK);
                            subtitle_test2.setTextColor(Color.BLACK);
                        } else if (i == 2) {
                            subtitle_test.setBackgroundColor(Color.WHITE);
                            subtitle_test2.setTextColor(Color.WHITE);
                        } else if (i == 3) {
                            subtitle_test.setBackgroundColor(Color.GRAY);
                            subtitle_test2.setTextColor(Color.GRAY);
                        } else if (i == 4) {
                            subtitle_test.setBackgroundColor(Color.GREEN);
                            subtitle_test2.setTextColor(Color.GREEN);
                        } else if (i == 5) {
                            subtitle_test.setBackgroundColor(Color.RED);
                            subtitle_test2.setTextColor(Color.RED);
                        } else if (i == 6) {
                            subtitle_test.setBackgroundColor(Color.BLUE);
                            subtitle_test2.setTextColor(Color.BLUE);
                        } else if (i == 7) {
                            subtitle_test.setBackgroundColor(Color.YELLOW);
                            subtitle_test2.setTextColor(Color.YELLOW);
                        }
                        bgColorIndex = i;
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        Button submitBtn = (Button) dialog.findViewById(R.id.submit_setting);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Colours are read back from the preview views rather than mapped from the
                // indices. The stored colour is therefore whatever the preview shows, including
                // the values loaded at open when nothing was picked.
                int fontColor = subtitle_test.getCurrentTextColor();
                int bgColor = subtitle_test2.getCurrentTextColor();

                // The cast to int loses nothing, because fontSize only moves in whole steps from
                // an int value.
                df.saveInt("TXT_SIZE", (int) fontSize);
                df.saveInt("TXT_COLOR", fontColor);
                df.saveInt("BG_COLOR", bgColor);
                df.saveInt("txt_COLOR_CODE", textColorIndex);
                df.saveInt("BG_COLOR_CODE", bgColorIndex);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows three checkboxes tied to the stored VIDEO_RESUME code and saves the checked one when
     * the resume button is pressed. The mapping is check1 to 2, check2 to 1 and check3 to 0.
     */
    public void showPlayMethodDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialogplaying);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_play_metod);

        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final CheckBox check1 = dialog.findViewById(R.id.check);
        final CheckBox check2 = dialog.findViewById(R.id.check2);
        final CheckBox check3 = dialog.findViewById(R.id.check3);
        Button resumeBtn = dialog.findViewById(R.id.resume);

        final SharedPrefsHelper prefs = new SharedPrefsHelper(getApplicationContext());
        // Any stored value other than 1 or 2 checks the third box, so a missing or unknown code
        // behaves like 0.
        final int isPos = prefs.readInt("VIDEO_RESUME");
        if (isPos == 1) check2.setChecked(true);
        else if (isPos == 2) check1.setChecked(true);
        else check3.setChecked(true);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxes are tested in order. If none is checked, nothing is saved and the
                // dialog still closes.
                if (check1.isChecked()) prefs.saveInt("VIDEO_RESUME", 2);
                else if (check2.isChecked()) prefs.saveInt("VIDEO_RESUME", 1);
                else if (check3.isChecked()) prefs.saveInt("VIDEO_RESUME", 0);
                dialog.dismiss();
            }
        });
        // Each of the three click handlers clears the other two boxes, so they act like radio
        // buttons. Clicking a box that is already checked unchecks it, which leaves none selected.
        check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check2.setChecked(false);
                check3.setChecked(false);
            }
        });
        check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check1.setChecked(false);
                check3.setChecked(false);
            }
        });
        check3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check1.setChecked(false);
                check2.setChecked(false);
            }
        });
        dialog.show();
    }

    /**
     * Applies the same slide animation that the toolbar Up button uses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout direction and theme are set before super.onCreate and setContentView so the
        // inflated views pick them up.
        SlideActionRouter.updateLayoutDirection(this);
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        // Sets a right-to-left layout direction, taken from a Persian locale, on the shared
        // resources configuration before the toolbar becomes the action bar.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تنظیمات");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        notifySwitch = findViewById(R.id.notify_switch);
        termsLayout = findViewById(R.id.tv_term);
        shareLayout = findViewById(R.id.share_layout);
        movieRequestLayout = findViewById(R.id.movieRequestLayout);

        cacheSizeText = findViewById(R.id.mychach);
        watchHistoryText = findViewById(R.id.mychach1);
        deleteCacheLayout = findViewById(R.id.deletemychach);
        deleteHistoryLayout = findViewById(R.id.deletemychach2);
        updateCheckLayout = findViewById(R.id.updatecheck);
        playMethodLayout = findViewById(R.id.playingmetod);
        versionText = findViewById(R.id.app_version);
        contactUsText = findViewById(R.id.contact_us);

        subSettingLayout = findViewById(R.id.sub_setting);

        // The share row and its divider are revealed only when SHARE_VISIBLE is stored as the
        // string "true"; any other value leaves them as the layout declares.
        Object SHARE_VISIBLE = Hawk.get("SHARE_VISIBLE");
        if (SHARE_VISIBLE.equals("true"))
        {
            findViewById(R.id.line_1).setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
        }

        // Fallback text shown if the package lookup below throws.
        String version = "app version";
        PackageManager manager = MyAppClass.getAppContext().getPackageManager();

        PackageInfo info;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionText.setText("نسخه برنامه : " + version);

        contactUsText.setText((CharSequence) Hawk.get("CONTACT_US"));

        // The "push" preferences hold both the dark-mode flag and the notification flag, and each
        // defaults to true when absent.
        SharedPreferences sharedpreferences = getSharedPreferences("push", Context.MODE_PRIVATE);
        SwitchCompat switchD = (SwitchCompat) findViewById(R.id.day_night);
        switchD.setChecked(sharedpreferences.getBoolean("dark", true));
        // Toggling saves the dark flag, then opens MainActivity with a slide animation and
        // finishes this screen.
        switchD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                editor.putBoolean("dark", isChecked);
                editor.apply();
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(SettingsActivity.this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                startActivity(intent, bndlanimation);
                finish();
            }
        });
        // Only the "status" flag is stored; this handler does nothing else with the choice.
        notifySwitch.setChecked(sharedpreferences.getBoolean("status", true));
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                editor.putBoolean("status", isChecked);
                editor.apply();
                editor.commit();
            }
        });
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched from the application context, which has no task of its own, hence
                // FLAG_ACTIVITY_NEW_TASK. The URL comes from the Hawk key TERMS.
                Intent theIntent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                String TERMS_URL = Hawk.get("TERMS");
                theIntent.putExtra("url", TERMS_URL);
                theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(theIntent, bndlanimation);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpacingUtils.shareApp(SettingsActivity.this, "");
            }
        });
        subSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubtitleSettingsDialog();
            }
        });
        // The row is hidden at creation, but its listener is still attached below.
        movieRequestLayout.setVisibility(View.GONE);
        movieRequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMovieRequestDialog(true);
            }
        });
        // Both summaries share one try with an empty catch. A failure in the cache total also
        // skips the history count, and either failure leaves its label as inflated.
        try {
            updateCacheSizeText();
            updateHistoryCountText();
        } catch (Exception e) { }
        deleteCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this)
                        .setMessage("آیا می خواهید کش اپلیکیشن را پاک کنید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirmation closes first. The cache is then deleted
                                // synchronously in the click handler, and the size label is
                                // recomputed.
                                dialog.dismiss();
                                try {
                                    // The boolean results of the deletes are not checked, so the
                                    // success message appears unless an exception is thrown.
                                    clearAppCache(getApplicationContext());
                                    updateCacheSizeText();
                                    AlertHelper alertHelper = new AlertHelper(getApplicationContext());
                                    alertHelper.showSuccess("کش برنامه با موفقیت پاک سازی شد.");
                                } catch (Exception e) {
                                    AlertHelper alertHelper = new AlertHelper(getApplicationContext());
                                    alertHelper.showError("عملیات با خطا مواجه شد.");
                                }
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        deleteHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this)
                        .setMessage("تمامی سابقه تماشای شما و همچنین علامت های چشم پاک خواهد شد. آیا اطمینان دارید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clears stored history through the view model and also removes
                                // the Hawk list that updateHistoryCountText counts. The label is
                                // then reset to the plain heading directly instead of being
                                // recounted.
                                viewModel = ViewModelProviders.of(SettingsActivity.this).get(history.ClearHistoryViewModel.class);
                                viewModel.clearWatchHistory();
                                Hawk.delete("poster_watch");

                                AlertHelper alertHelper = new AlertHelper(getApplicationContext());
                                alertHelper.showSuccess("سابقه تماشا با موفقیت پاک سازی شد.");
                                watchHistoryText.setText("سابقه تماشای فیلم ها");
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        updateCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the store's market: link first and falls back to the store web page when
                // no activity can handle that link.
                final String appPackageName = getApplicationContext().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        playMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayMethodDialog();
            }
        });
    }

    /**
     * The toolbar's Up arrow finishes the screen with the same slide animation used for Back;
     * other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
