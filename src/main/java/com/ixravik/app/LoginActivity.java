/*
 * Takes an email and a password and refuses to send them if either is empty after trimming.
 * Otherwise it posts them, with the device's ANDROID_ID, to the login endpoint. While the request
 * runs, the button is swapped for a spinner, and every outcome swaps them back. A 200 answer with
 * a body is stored under the USER_COLUMN_ keys and flags, then the subscription status is
 * refreshed and MainActivity replaces the whole task. Other answers and failures show an error and
 * leave the form open.
 */
package com.ixravik.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.UserDataApi;
import com.ixravik.app.network.model.User;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SubscriptionStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in with email and password. On success it stores the user keys the other screens read,
 * refreshes the subscription status and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText emailInput;
    private EditText passwordInput;
    private Button loginButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_login);
        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);
        loginButton = findViewById(R.id.signin);
        progressBar = findViewById(R.id.progress_bar);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailInput.getText().toString().trim();
                // The password is trimmed too, so leading and trailing spaces are never sent.
                String password = passwordInput.getText().toString().trim();
                // Emptiness is checked after trimming, so input made only of spaces counts as
                // empty.
                if (email.isEmpty() || password.isEmpty()) {
                    new AlertHelper(LoginActivity.this).showError("ایمیل و رمز عبور را وارد کنید");
                    return;
                }
                login(email, password);
            }
        });
    }

    private void login(String email, String password) {
        // This is the same ANDROID_ID value that ActiveDeviceActivity sends with its device list
        // request.
        String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Hiding the button prevents a second submit while the request is still in flight.
        loginButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getRetrofitInstance().create(UserDataApi.class)
                .login("YOUR_API_KEY", email, password, androidId).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                loginButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Only a 200 with a body counts as success. A 200 with no body gets the same
                // wrong-credentials message as any other code.
                if (response.code() == 200 && response.body() != null) {
                    saveUser(response.body());
                } else {
                    new AlertHelper(LoginActivity.this).showError("ایمیل یا رمز عبور اشتباه است");
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                loginButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                new AlertHelper(LoginActivity.this).showError(getString(R.string.something_went_text));
            }
        });
    }

    private void saveUser(User user) {
        SharedPrefsHelper helper = new SharedPrefsHelper(getApplicationContext());
        // Other screens read these keys; for example, ActiveDeviceActivity reads
        // USER_COLUMN_USER_ID.
        helper.saveString("USER_COLUMN_USER_ID", user.getUserId());
        helper.saveString("USER_COLUMN_NAME", user.getName());
        helper.saveString("USER_COLUMN_EMAIL", user.getEmail());
        helper.saveString("USER_COLUMN_STATUS", user.getStatus());
        helper.saveString("USER_COLUMN_PROFILE_IMAGE_URL", user.getImageUrl());
        helper.saveBoolean("LOGGED", Boolean.TRUE);
        // The login state is written twice: as LOGGED through SharedPrefsHelper, and as
        // login_status in its own preferences file. apply writes that file in the background.
        SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
        editor.putBoolean("login_status", true);
        editor.apply();
        SubscriptionStatus.refreshSubscriptionStatus(getApplicationContext());
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so back from
        // MainActivity cannot return to the login form.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
