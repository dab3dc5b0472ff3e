/*
 * Shows the signed-in user's profile and lets them edit it, change their password or deactivate
 * the account, all through Retrofit calls that run in the background. onCreate forces a
 * right-to-left layout and a dark theme, wires the buttons, reads the stored user id and calls
 * loadUserData, which fetches the user, rewrites the cached user keys in preferences and fills the
 * form. The save button hands the form and an optional gallery photo (stored in selectedImageUri
 * by onActivityResult) to updateProfile. The password and deactivation dialogs each send their own
 * request. A successful deactivation calls logout to clear the local session, then restarts the
 * app in a new task. The userId field and the progressLayout overlay are shared by every request.
 */
package com.ixravik.app;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputEditText;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.DeactivateAccountApi;
import com.ixravik.app.network.apis.HomeContentApi;
import com.ixravik.app.network.apis.ProfileApi;
import com.ixravik.app.network.apis.SetPasswordApi;
import com.ixravik.app.network.apis.UserDataApi;
import com.ixravik.app.network.model.ResponseStatus;
import com.ixravik.app.network.model.User;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.FileUtils;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SlideActionRouter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {
    private static final String TAG = "ProfileActivity";
    private Button saveButton;
    private Button deactivateButton;
    private Button setPasswordButton;
    private Button activeDevicesButton;
    private TextInputEditText nameInput, emailInput, phoneInput;
    private ProgressDialog progressDialog;
    /**
     * Read once in onCreate and sent with every request. loadUserData rewrites the stored key
     * later, but this field is not reloaded from it.
     */
    private String userId;
    private String emptyText = "";
    private ImageView userImageView, profilePicEditView;
    /**
     * Full-screen overlay that is visible while the profile load or the profile update is in
     * flight. Each callback path of those requests hides it again.
     */
    private RelativeLayout progressLayout;
    /**
     * Stays null until a gallery pick returns RESULT_OK. While it is null, updateProfile sends no
     * photo part.
     */
    private Uri selectedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the configuration override and before super.onCreate, so that both affect
        // the views this activity inflates.
        SlideActionRouter.updateLayoutDirection(this);

        // Sets the layout direction from the "fa" locale, which is right-to-left. It is applied to
        // the resources before setContentView so that the inflated layout comes out mirrored.
        Configuration config = getResources().getConfiguration();
        Locale locale = new Locale("fa");
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not pick it up.
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the previous line, so it is not
        // null here.
        getSupportActionBar().setTitle("حساب من");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("لطفا صبر کنید");
        progressDialog.setCancelable(false);

        nameInput = findViewById(R.id.name);
        emailInput = findViewById(R.id.email);
        phoneInput = findViewById(R.id.phone);
        saveButton = findViewById(R.id.saveButton);

        userImageView = findViewById(R.id.user_iv);
        profilePicEditView = findViewById(R.id.pro_pic_edit_image_view);

        progressLayout = findViewById(R.id.progress_bar);
        deactivateButton = findViewById(R.id.deactive_bt);
        setPasswordButton = findViewById(R.id.setPasswordBtn);
        activeDevicesButton = findViewById(R.id.your_active_devices);

        SharedPrefsHelper helper = new SharedPrefsHelper(getApplicationContext());
        userId = helper.readString("USER_COLUMN_USER_ID");

        //saveButton ClickListener
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, and the email is checked first: with both fields
                // empty, only the email toast appears. The phone is optional and is sent as an
                // empty string when blank.
                if (emailInput.getText().toString().equals("")) {
                    Toast.makeText(ProfileActivity.this, "لطفا یک ایمیل درست وارد کنید", Toast.LENGTH_LONG).show();
                } else if (nameInput.getText().toString().equals("")) {
                    Toast.makeText(ProfileActivity.this, "لطفا نام خود را وارد کنید", Toast.LENGTH_LONG).show();
                } else {
                    // The progress layout stays visible until the updateProfile callback hides
                    // it.
                    progressLayout.setVisibility(View.VISIBLE);
                    String email = emailInput.getText().toString();
                    String phone = phoneInput.getText().toString();
                    String name = nameInput.getText().toString();

                    // The userId passed here is the value read at startup, not one taken from the
                    // form.
                    updateProfile(userId, email, phone, name);
                }
            }
        });

        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetPasswordDialog();
            }
        });

        activeDevicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ProfileActivity.this, ActiveDeviceActivity.class);
                // The animation options are built from the application context and then passed
                // along with the intent, so the next screen slides in.
                Bundle anim = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                startActivity(mIntent, anim);
            }
        });

        // Called last so that every view reference and userId are assigned before the callback
        // touches them.
        loadUserData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners set in onStart replace any earlier listener on the same view, so returning to
        // the activity several times does not stack handlers.
        profilePicEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageFromGallery();
            }
        });
        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeactivateDialog();
            }
        });
    }

    /**
     * Sends the password and the reason to the server. On success it logs out locally and restarts
     * the app. Any other outcome shows an error and closes the dialog, so the user has to reopen
     * it to try again.
     */
    private void requestDeactivation(String pass, String reason, final AlertDialog dialog, final ProgressBar progressBar) {
        DeactivateAccountApi deactivateAccountApi = RetrofitClient.getRetrofitInstance().create(DeactivateAccountApi.class);
        deactivateAccountApi.deactivateAccount(userId, pass, reason, "YOUR_API_KEY")
                .enqueue(new Callback<ResponseStatus>() {
                    @Override
                    public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                        // Only HTTP 200 is examined further. The body status is compared to
                        // "success" ignoring case, and any other status shows the server's data
                        // text as the error.
                        if (response.code() == 200) {
                            ResponseStatus responseStatus = response.body();
                            if (responseStatus.getStatus().equalsIgnoreCase("success")) {

                                // Logout User
                                logout();

                                // logout has already cleared the stored user keys and the login
                                // flags at this point, before the landing screen is chosen below.
                                new AlertHelper(ProfileActivity.this).showSuccess(responseStatus.getData());
                                Intent intent;
                                SharedPrefsHelper mHelper = new SharedPrefsHelper(getApplicationContext());
                                // The mandatory-login config flag picks the destination: when it
                                // is true the user lands on LoginActivity, otherwise on
                                // MainActivity.
                                if (mHelper.readBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                                    intent = new Intent(ProfileActivity.this, LoginActivity.class);
                                } else {
                                    intent = new Intent(ProfileActivity.this, MainActivity.class);
                                }
                                // NEW_TASK with CLEAR_TASK, together with finishAffinity, drops
                                // every activity from the old session, so Back cannot return to
                                // the profile.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                                finishAffinity();
                                ProfileActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                // Returns early because the dialog was already dismissed above,
                                // which skips the shared dismiss at the end.
                                return;
                            } else {
                                new AlertHelper(ProfileActivity.this).showError(responseStatus.getData());
                            }
                        } else {
                            new AlertHelper(ProfileActivity.this).showError("مشکلی پیش آمد");
                        }
                        // Reached for a non-success status and for any non-200 code, after the
                        // error has been shown.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseStatus> call, Throwable throwable) {
                        throwable.printStackTrace();
                        new AlertHelper(ProfileActivity.this).showError("مشکلی پیش آمد");
                        dialog.dismiss();
                    }
                });
    }

    private void loadUserData() {
        // The Android ID serves as the device identifier for this request, just as it does in
        // updateProfile and logout.
        String android_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        progressLayout.setVisibility(View.VISIBLE);
        UserDataApi userDataApi = RetrofitClient.getRetrofitInstance().create(UserDataApi.class);
        userDataApi.getUserData("YOUR_API_KEY", userId, android_id)
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                // The progress layout is hidden here, and below for any other
                                // response; onFailure hides it too.
                                progressLayout.setVisibility(View.GONE);
                                User user = response.body();

                                // Each cached user key is removed and then saved again from the
                                // response. SUBS_COLUMN_EXPIRE_TIME_ST is removed but never
                                // re-saved, so it stays empty after every refresh.
                                SharedPrefsHelper helper = new SharedPrefsHelper(getApplicationContext());
                                helper.remove("USER_COLUMN_NAME");
                                helper.remove("USER_COLUMN_EMAIL");
                                helper.remove("USER_COLUMN_STATUS");
                                helper.remove("USER_COLUMN_PROFILE_IMAGE_URL");
                                helper.remove("USER_COLUMN_USER_ID");
                                helper.remove("SUBS_COLUMN_EXPIRE_TIME_ST");


                                helper.saveString("USER_COLUMN_NAME", user.getName());
                                helper.saveString("USER_COLUMN_EMAIL", user.getEmail());
                                helper.saveString("USER_COLUMN_STATUS", user.getStatus());
                                helper.saveString("USER_COLUMN_PROFILE_IMAGE_URL", user.getImageUrl());
                                helper.saveString("USER_COLUMN_USER_ID", user.getUserId());

                                // Disk and memory caching are both turned off, so each load
                                // fetches the image URL again instead of reusing a cached copy.
                                // The default account icon is shown while loading and on error.
                                Glide.with(ProfileActivity.this).load(user.getImageUrl())
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .placeholder(R.drawable.ic_account_circle_black)
                                        .error(R.drawable.ic_account_circle_black)
                                        .into(userImageView);

                                nameInput.setText(user.getName());
                                emailInput.setText(user.getEmail());
                                phoneInput.setText(user.getPhone());
                            }
                        }
                        // This also hides the overlay when the code is not 200 or the body is
                        // null. In those cases the form keeps whatever the layout showed.
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable throwable) {
                        // Network failures are silent apart from hiding the overlay.
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void pickImageFromGallery() {
        // Request code 1 must match the check in onActivityResult, or the picked image is ignored.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    private void showDeactivateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The layout is inflated without a parent because the dialog attaches it through setView.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_deactivate, null);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        final EditText passEt = view.findViewById(R.id.pass_et);
        final EditText reasonEt = view.findViewById(R.id.reason_et);
        Button okButton = view.findViewById(R.id.ok_bt);
        Button cancelButton = view.findViewById(R.id.cancel_bt);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);

        LinearLayout topLayout = view.findViewById(R.id.top_layout);
        topLayout.setBackgroundColor(getResources().getColor(R.color.overlay_dark_30));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = passEt.getText().toString();
                String reason = reasonEt.getText().toString();

                // The password is checked before the reason, and both must be non-empty. Unlike
                // the password dialog, this one applies no length rules.
                if (TextUtils.isEmpty(pass)) {
                    new AlertHelper(ProfileActivity.this).showError("لطفا رمز عبور خود را وارد کنید.");
                    return;
                }
                if (TextUtils.isEmpty(reason)) {
                    new AlertHelper(ProfileActivity.this).showError("لطفا دلیل خود را بنویسید.");
                    return;
                }

                // The dialog stays open while the request runs. requestDeactivation's callbacks
                // dismiss it.
                requestDeactivation(pass, reason, dialog, progressBar);
            }
        });

        // Cancel and the close icon both just dismiss the dialog, and no request is sent.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showSetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.password_entry_layout, null);
        builder.setView(view);
        // Not cancelable, so Back and taps outside the dialog do nothing. Only the close icon or a
        // successful change dismisses it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        final ProgressBar progressBar = view.findViewById(R.id.progress);

        final TextInputEditText passwordField = view.findViewById(R.id.password);
        final TextInputEditText newPasswordEt = view.findViewById(R.id.passwordEt);
        final TextInputEditText confirmPasswordEt = view.findViewById(R.id.confirmPasswordEt);

        final Button setButton = view.findViewById(R.id.setButton);

        ImageView closeImageView = view.findViewById(R.id.close);

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newPassword = newPasswordEt.getText().toString();
                String oldPassword = passwordField.getText().toString();
                String confirmPassword = confirmPasswordEt.getText().toString();

                // An empty new or confirm field makes the tap do nothing, with no message shown.
                if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
                    return;
                }

                // The current password needs at least six characters: length 5 is rejected and
                // length 6 passes. An empty string is already caught by the length test.
                if (oldPassword.equals("") || oldPassword.length() <= 5) {
                    new AlertHelper(view.getContext()).showError("لطفا رمز عبور فعلی خود را وارد کنید.");
                    return;
                }

                // The match is checked before the length. The new password needs at least eight
                // characters: "abcdefg" (7) is rejected, and eight matching characters are
                // accepted.
                if (!newPassword.equals(confirmPassword)) {
                    new AlertHelper(view.getContext()).showError("رمز ها یکسان نیستند.");
                } else if (newPassword.length() <= 7) {
                    new AlertHelper(ProfileActivity.this).showError("رمز عبور باید حداقل هشت کاراکتر باشد.");
                } else {
                    // Hiding the button while the request is pending blocks a second submit. Every
                    // callback path shows it again and hides the progress bar.
                    setButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    SetPasswordApi setPasswordApi = RetrofitClient.getRetrofitInstance().create(SetPasswordApi.class);
                    // The new password is passed before the old one in this call.
                    setPasswordApi.setPassword("YOUR_API_KEY", userId, newPassword, oldPassword)
                            .enqueue(new Callback<ResponseStatus>() {
                                @Override
                                public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                                    if (response.code() == 200) {
                                        if (response.body() != null) {
                                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                                new AlertHelper(ProfileActivity.this).showSuccess("رمز عبور با موفقیت ذخیره شد.");
                                                // On success the cached user data is refreshed, the
                                                // dialog is closed and all three fields are cleared,
                                                // so a reopened dialog starts empty.
                                                loadUserData();
                                                dialog.dismiss();
                                                passwordField.setText("");
                                                newPasswordEt.setText("");
                                                confirmPasswordEt.setText("");
                                            } else {
                                                new AlertHelper(ProfileActivity.this).showError(response.body().getData());
                                            }

                                        } else {
                                            new AlertHelper(ProfileActivity.this).showError(getString(R.string.something_went_text));
                                        }
                                    } else {
                                        new AlertHelper(ProfileActivity.this).showError(getString(R.string.something_went_text));
                                    }
                                    // This runs for every response, success included, and leaves
                                    // the dialog's controls ready for another attempt.
                                    setButton.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(Call<ResponseStatus> call, Throwable throwable) {
                                    new AlertHelper(ProfileActivity.this).showError(getString(R.string.something_went_text));
                                    setButton.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void updateProfile(String userId, String email, String phone, String name) {
        // Stays null when no image was picked or when resolving the file throws. The exception is
        // only printed, so the update still goes out without a photo.
        MultipartBody.Part body = null;
        try {
            if (selectedImageUri != null) {
                File file = FileUtils.getFile(this, selectedImageUri);
                // The picked file is sent as a multipart part named "photo", using the resolved
                // file's own name.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                body = MultipartBody.Part.createFormData("photo", file.getName(), requestBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each text field becomes its own text/plain part. The app id part always carries "1".
        RequestBody requestBody_userId = RequestBody.create(MediaType.parse("text/plain"), userId);
        RequestBody requestBody_email = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody requestBody_name = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody requestBody_phne = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody requestBody_app_id = RequestBody.create(MediaType.parse("text/plain"), "1");

        String android_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        RequestBody requestBody_device_id = RequestBody.create(MediaType.parse("text/plain"), android_id);

        ProfileApi profileApi = RetrofitClient.getRetrofitInstance().create(ProfileApi.class);
        profileApi.updateProfile("YOUR_API_KEY", requestBody_userId, requestBody_name
                , requestBody_email, requestBody_phne, body, requestBody_app_id, requestBody_device_id)
                .enqueue(new Callback<ResponseStatus>() {
                    @Override
                    public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                        if (response.code() == 200) {
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                new AlertHelper(ProfileActivity.this).showSuccess(response.body().getData());

                                // Success refreshes the cached user through loadUserData, then
                                // opens SplashScreenActivity and finishes this activity.
                                loadUserData();

                                Intent intent = new Intent(ProfileActivity.this, SplashScreenActivity.class);
                                startActivity(intent);
                                ProfileActivity.this.finish();
                            } else {
                                new AlertHelper(ProfileActivity.this).showError(response.body().getData());
                            }
                        } else {
                            new AlertHelper(ProfileActivity.this).showError(getString(R.string.something_went_wrong));
                        }
                        // Hides the overlay for every response, matching the show in the save
                        // button listener.
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResponseStatus> call, Throwable throwable) {
                        // On failure the generic error is shown, the overlay is hidden and the
                        // throwable's message is logged under TAG.
                        new AlertHelper(ProfileActivity.this).showError(getString(R.string.something_went_wrong));
                        progressLayout.setVisibility(View.GONE);
                        Log.e(TAG, throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * Clears the same user keys that loadUserData writes, marks LOGGED false and resets a separate
     * login_status preferences file. It then tells the server about the logout. That server call
     * is fire-and-forget: both callbacks are empty, and the local state is already cleared
     * whatever the outcome.
     */
    public void logout() {
        // Remove the shared preferences
        SharedPrefsHelper helper = new SharedPrefsHelper(getApplicationContext());
        helper.remove("USER_COLUMN_NAME");
        helper.remove("USER_COLUMN_EMAIL");
        helper.remove("USER_COLUMN_STATUS");
        helper.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        helper.remove("USER_COLUMN_USER_ID");
        helper.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        helper.saveBoolean("LOGGED", false);

        // Remove login status
        SharedPreferences sp = getSharedPreferences("login_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("login_status", false);
        editor.apply(); // Apply is async
        // commit writes synchronously and returns a result, which is ignored here. The false flag
        // is therefore on disk before this method goes on to the server call.
        editor.commit(); // Commit is sync

        // Set user as logged out on server
        String android_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        HomeContentApi homeContentApi = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        // The userId field still holds the id even though its preference key was just removed.
        homeContentApi.logOutUser("YOUR_API_KEY", userId, android_id)
                .enqueue(new Callback<ResponseStatus>() {
                    @Override
                    public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseStatus> call, Throwable throwable) {
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1 is handled. A cancelled pick keeps the
        // earlier selection. The preview updates at once, but the upload only happens when the
        // user saves.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri imageSelectedUri = data.getData();
            userImageView.setImageURI(imageSelectedUri);
            selectedImageUri = imageSelectedUri;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity with the same slide animation that Back
        // uses.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after super.onBackPressed has started finishing the
        // activity, so the slide animation replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
