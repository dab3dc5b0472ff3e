/*
 * Shows the account's signed-in devices in a list that the activity owns and hands to
 * ActiveDeviceAdapter by reference. onCreate reads the stored user id and requests page 1. Each
 * answer clears the list and refills it, so a reload after signing a device out shows the server's
 * current set instead of appending to the old one. The device's ANDROID_ID goes with every
 * request, alongside the user id and page. A non-200 code, a null body and a network failure all
 * hide the spinner and show the same generic error.
 */
package com.ixravik.app;

import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.models.GetActiveDeviceModel;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.HomeContentApi;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ActiveDeviceAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the devices signed in to the user's account, this one marked. ActiveDeviceAdapter signs
 * another device out and then calls loadActiveDevices again.
 */
public class ActiveDeviceActivity extends AppCompatActivity {

    /**
     * The adapter holds this exact list, so it must be changed in place and never replaced, or the
     * adapter stops seeing updates.
     */
    private final List<GetActiveDeviceModel> devices = new ArrayList<>();
    private ActiveDeviceAdapter adapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window and to the layout
        // inflated next.
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_device);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("دستگاه های فعال");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress_bar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActiveDeviceAdapter(this, devices, "profile");
        recyclerView.setAdapter(adapter);

        // The user id is the value LoginActivity stores under USER_COLUMN_USER_ID. Whatever
        // readString returns is passed on unchecked.
        loadActiveDevices(new SharedPrefsHelper(getApplicationContext()).readString("USER_COLUMN_USER_ID"), 1);
    }

    /** The answer replaces the list. */
    public void loadActiveDevices(String userId, final int page) {
        // page goes straight into the request. Because each answer clears the list first, only the
        // most recently loaded page is ever shown.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        progressBar.setVisibility(View.VISIBLE);
        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        api.getActiveDevices("YOUR_API_KEY", userId, androidId, page).enqueue(new Callback<List<GetActiveDeviceModel>>() {
            @Override
            public void onResponse(Call<List<GetActiveDeviceModel>> call, Response<List<GetActiveDeviceModel>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    devices.clear();
                    devices.addAll(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    new AlertHelper(ActiveDeviceActivity.this).showError(getString(R.string.something_went_text));
                }
            }

            @Override
            public void onFailure(Call<List<GetActiveDeviceModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new AlertHelper(ActiveDeviceActivity.this).showError(getString(R.string.something_went_text));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Called right after finish so the closing screen uses the slide animations instead of
            // the default transition.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
