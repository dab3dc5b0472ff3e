/*
 * Screen where the signed-in user sees their own invite code, enters someone else's code, or
 * claims a free subscription by opening social pages or sharing the app. onCreate binds the views
 * and starts two independent requests: loadInviteCode fills the "get code" tab, and
 * checkFreeSubscription decides whether the code-entry form is shown, chaining to checkUserInvited
 * when the device has no free subscription yet. The social buttons open an external app and then
 * call addFreeSubscription, whose success only bumps the static rewardCount and stores
 * rewardMessage. onStart reads those when the user comes back and restarts the app from
 * SplashScreenActivity. submitInviteCode blocks the screen with waitDialog until the server
 * answers.
 */
package com.ixravik.app;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.FavouriteApi;
import com.ixravik.app.network.model.RatingModel;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.SpacingUtils;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SlideActionRouter;
import com.orhanobut.hawk.Hawk;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteActivity extends AppCompatActivity {

    LinearLayout useInviteCodeLayout , getInviteCodeLayout , enterInviteLayout , moreLayout ;
    SharedPrefsHelper prefs;
    TextInputEditText inviteCodeInput ;
    ImageView topBackgroundImage , shareCodeImage , backImage ;
    RelativeLayout submitCodeContainer , getCodeContainer ;
    TextView inviteCodeText  , telegramButton , instagramButton , shareAppButton , completedText , invitedCountText;
    /**
     * Holds a placeholder until loadInviteCode succeeds, so copying or sharing before then uses
     * this text rather than a real code.
     */
    String inviteCode ="کد دعوت";
    /**
     * Built non-cancelable in onCreate and shown only by submitInviteCode, so every callback
     * branch there must cancel it or the screen stays blocked.
     */
    private ProgressDialog waitDialog;
    Button useButton ;
    /**
     * Static, so the value outlives this instance and is visible to the instance whose onStart
     * runs after the user returns from another app.
     */
    static String  rewardMessage;
    /**
     * Counts successful free-subscription grants since onCreate last reset it; onStart only tests
     * it against zero.
     */
    static int rewardCount;
    ProgressBar getCodeProgress , enterCodeProgress ;
    /**
     * Sends the stored user id, the device ANDROID_ID and a type tag ("insta", "telegram" or
     * "shareapp") to the server. On success it shows nothing itself, because it is fired just
     * after another app or share sheet was launched; the grant surfaces in onStart when this
     * screen returns. A server-side refusal shows the server's message, and a non-200 reply is
     * dropped silently.
     */
    private void addFreeSubscription(String type){
        // The device id lets the server tie the free subscription to the device as well as the
        // user; checkFreeSubscription later queries by this same id.
        String android_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final FavouriteApi apiInterface = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        apiInterface.add_telegram_insta_free_sub("YOUR_API_KEY" , prefs.readString("USER_COLUMN_USER_ID") ,android_id , type).enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                // Only HTTP 200 is examined; any other code leaves the counter and message
                // untouched.
                if(response.code() == 200){
                    if(response.body().getStatus().equalsIgnoreCase("success")){
                        // picked up in onStart when the user returns from the opened app
                        rewardCount++;
                        rewardMessage = response.body().getMessage();
                    }else {
                        new AlertHelper(InviteActivity.this).showMessage(response.body().getMessage());


                    }
                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable error) {
                new AlertHelper(InviteActivity.this).showError("خطا در دریافت اطلاعات");
            }
        });
    }
    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so the catch is the
     * "not installed" answer; the GET_ACTIVITIES flag only shapes the unused returned info.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Device-level check that runs before the user-level one. A success whose message is exactly
     * "have_free_sub" means this device already holds a free subscription, so the entry form is
     * hidden and completedText shown; any other success message falls through to checkUserInvited.
     */
    private void checkFreeSubscription(){
        String android_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final FavouriteApi apiInterface = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        apiInterface.verifydevicefreesub("YOUR_API_KEY" , android_id).enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {

                if(response.code() == 200){
                    if(response.body().getStatus().equalsIgnoreCase("success")){
                        // Compared case-sensitively with equals, unlike the status check above,
                        // which ignores case.
                        if(response.body().getMessage().equals("have_free_sub")){
                            useInviteCodeLayout.setVisibility(View.GONE);
                            enterCodeProgress.setVisibility(View.GONE);
                            completedText.setVisibility(View.VISIBLE);
                        }else{
                            checkUserInvited();
                        }
                    }else{
                        // A non-success status hides the entry form without showing completedText,
                        // leaving neither visible.
                        new AlertHelper(InviteActivity.this).showError(response.body().getMessage());
                        useInviteCodeLayout.setVisibility(View.GONE);
                        enterCodeProgress.setVisibility(View.GONE);


                    }
                } else {
                    // Only the spinner is hidden here, so the entry form keeps whatever visibility
                    // the layout gave it.
                    enterCodeProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable error) {
                new AlertHelper(InviteActivity.this).showError("خطا در دریافت اطلاعات");
                // On a network failure the entry spinner is not hidden here, unlike the other
                // failure paths.
                useInviteCodeLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Asks the server for the user's own code; on success the message field carries the code,
     * which is shown with a prefix and also stored in inviteCode for the copy and share handlers.
     */
    private void loadInviteCode(){


        final FavouriteApi apiInterface = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        apiInterface.verifyinvitecode("YOUR_API_KEY" , prefs.readString("USER_COLUMN_USER_ID")).enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                if(response.code() == 200){
                    if(response.body().getStatus().equalsIgnoreCase("success")){
                        RatingModel ratingModel = response.body();
                        inviteCodeText.setText("کد دعوت شما : "+response.body().getMessage());
                        inviteCode = response.body().getMessage();

                        // The invited count is written only when the server sent a non-empty
                        // value; for "5" the label reads the prefix, 5 and the suffix, and for
                        // null or "" the label keeps its layout text.
                        if(ratingModel.getuser_rates_count() != null && !ratingModel.getuser_rates_count().equalsIgnoreCase(""))
                        invitedCountText.setText(" کاربران دعوت شده توسط شما : "+ratingModel.getuser_rates_count()+" نفر ");


                        getCodeProgress.setVisibility(View.GONE);

                    }else{

                        getCodeProgress.setVisibility(View.GONE);

                        // On a non-success status the server's message replaces the code label,
                        // and inviteCode keeps its placeholder.
                        inviteCodeText.setText(response.body().getMessage());

                    }
                } else {
                    getCodeProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable error) {
                // The exception text itself becomes the label, so a network failure shows a raw
                // error message where the code would be.
                inviteCodeText.setText(error.getMessage());
                getCodeProgress.setVisibility(View.GONE);
            }
        });
    }
    /**
     * User-level check reached only from checkFreeSubscription. A success status means this user
     * has already used an invite code, so the form is replaced by completedText; any other status
     * shows the form. The spinner is hidden before the branch so both outcomes clear it.
     */
    private void checkUserInvited(){


        final FavouriteApi apiInterface = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        apiInterface.checkuserinvited("YOUR_API_KEY" , prefs.readString("USER_COLUMN_USER_ID")).enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                if(response.code() == 200){
                    enterCodeProgress.setVisibility(View.GONE);
                    if(response.body().getStatus().equalsIgnoreCase("success")){
                        useInviteCodeLayout.setVisibility(View.GONE);

                        completedText.setVisibility(View.VISIBLE);
                    }else{
                        useInviteCodeLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    enterCodeProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable error) {
                new AlertHelper(InviteActivity.this).showError("خطا در دریافت اطلاعات");
                useInviteCodeLayout.setVisibility(View.GONE);
                enterCodeProgress.setVisibility(View.GONE);
            }
        });
    }
    /**
     * The parameter shadows the inviteCode field: here it is the code the user typed, not the
     * user's own code. It is sent with the user id and ANDROID_ID so the server can check both
     * user and device.
     */
    private void submitInviteCode(String inviteCode){
        String android_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Shown before enqueueing; being non-cancelable, it is closed only by the cancel calls in
        // the callback branches below.
        waitDialog.show();

        final FavouriteApi apiInterface = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        apiInterface.verifyinvitebyuser("YOUR_API_KEY" , prefs.readString("USER_COLUMN_USER_ID") , inviteCode , android_id).enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                if(response.code() == 200){
                    if(response.body().getStatus().equalsIgnoreCase("success")){
                       new AlertHelper(InviteActivity.this).showMessage(response.body().getMessage());
                        waitDialog.cancel();
                        // After a successful redemption the app is sent back through
                        // SplashScreenActivity and this screen is finished, so it is not left in
                        // the back stack.
                        Intent intent = new Intent(InviteActivity.this , SplashScreenActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        new AlertHelper(InviteActivity.this).showError(response.body().getMessage());
                        waitDialog.cancel();
                    }
                } else {
                    waitDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable error) {
                new AlertHelper(InviteActivity.this).showError("خطا در دریافت اطلاعات");
                waitDialog.cancel();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same slide animation as the back icon, so both ways out look alike.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SlideActionRouter.updateLayoutDirection(this);
        super.onCreate(savedInstanceState);
        prefs = new SharedPrefsHelper(getApplicationContext());
        // The layout direction is forced from the Persian locale, which is right-to-left, and
        // written back into the shared Resources before setContentView so the inflated layout is
        // mirrored.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(    new Locale("fa"));
        Resources resources = getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // The theme must be set before setContentView or the inflated views would take the
        // manifest theme.
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_invite);
// Resets the static counter so a grant recorded for an earlier instance does not trigger the
// restart in onStart, which runs right after this method.
rewardCount = 0 ;
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage("لطفا صبر کنید");
        waitDialog.setCancelable(false);
        inviteCodeText = findViewById(R.id.invite_code);
        instagramButton = findViewById(R.id.gotoinsta);
        shareAppButton = findViewById(R.id.shareapp);
        telegramButton = findViewById(R.id.gototel);
        useInviteCodeLayout = findViewById(R.id.use_invite_code);
        inviteCodeInput = findViewById(R.id.enter_invite_code);
        backImage = findViewById(R.id.img_back);
        topBackgroundImage = findViewById(R.id.image_View_bg_top);
        submitCodeContainer = findViewById(R.id.submiy_intive_code);
        getCodeContainer = findViewById(R.id.get_invite_code);
        completedText = findViewById(R.id.you_complited);
        shareCodeImage = findViewById(R.id.share_code);
        invitedCountText = findViewById(R.id.you_invited);
        getCodeProgress = findViewById(R.id.progress_get_code);
        enterCodeProgress =findViewById(R.id.progress_enter_code);
        enterInviteLayout = findViewById(R.id.e_inv);
        getInviteCodeLayout = findViewById(R.id.g_inv);
        moreLayout = findViewById(R.id.more);
        useButton = findViewById(R.id.use);

        // The share icon stays in its layout state unless the stored flag equals the string
        // "true".
        if(Hawk.get("SHARE_VISIBLE").equals("true")){
            shareCodeImage.setVisibility(View.VISIBLE);
        }



        shareCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built on each tap, so it picks up the code loaded by loadInviteCode if that has
                // finished, else the placeholder.
                String msg = "سلام \n" +
                        " میدونستی اگه اپلیکیشن پیپ باکس رو نصب کنی و کد دعوت من رو وارد کنی سه روز اشتراک رایگان دریافت میکنی؟ \n" +
                        " پس زود باش نصبش کن که کلی فیلم و سریال جذاب منتظرته. \n" +
                        " کد دعوت من : "+inviteCode;
                SpacingUtils.shareText(InviteActivity.this , msg);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Two tabs toggle one pair of containers: tapping the already selected tab returns early,
        // otherwise the tapped tab gets its highlight drawable, the other's background is cleared
        // with resource 0, and the containers swap visibility.
        enterInviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(submitCodeContainer.getVisibility() == View.VISIBLE){
                    return;
                }
                enterInviteLayout.setBackground(getResources().getDrawable(R.drawable.bg_btn_register));
               getInviteCodeLayout.setBackgroundResource(0);
                submitCodeContainer.setVisibility(View.VISIBLE);
                getCodeContainer.setVisibility(View.GONE);

            }
        });
        getInviteCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getCodeContainer.getVisibility() == View.VISIBLE){
                    return;
                }

                getInviteCodeLayout.setBackground(getResources().getDrawable(R.drawable.bg_btn_login));
                enterInviteLayout.setBackgroundResource(0);
                submitCodeContainer.setVisibility(View.GONE);
                getCodeContainer.setVisibility(View.VISIBLE);

            }
        });
        // This and checkFreeSubscription run in parallel and may answer in either order; they
        // touch separate views (getCodeProgress versus enterCodeProgress and the entry form), so
        // the order does not matter.
        loadInviteCode();

        checkFreeSubscription();


    inviteCodeText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the inviteCode field, which is the placeholder text until loadInviteCode has
            // stored the real code.
            ClipData clip = ClipData.newPlainText("label", inviteCode);
            clipboard.setPrimaryClip(clip);
            new AlertHelper(InviteActivity.this).showMessage("کپی شد");
        }
    });
    useButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Input is trimmed and an empty or whitespace-only entry is ignored without any
            // message.
            if(inviteCodeInput != null && !inviteCodeInput.getText().toString().trim().isEmpty()){
                String inviteCode = inviteCodeInput.getText().toString().trim();
                submitInviteCode(inviteCode);
            }

        }
    });
    instagramButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new AlertDialog.Builder(InviteActivity.this).setTitle("توجه")
                    .setMessage("اشتراک زمانی برای شما فعال خواهد شد که صفحه را فالو کرده باشید.")
                    .setIcon(R.drawable.ic_warning)
                    .setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The claim is made only when the package is installed; otherwise a
                            // message is shown and no request is sent.
                            if(isPackageInstalled("com.instagram.android")) {
                                Uri uri = Uri.parse("http://instagram.com/_u/");
                                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                                // Pinning the package sends the intent straight to that app; if it
                                // cannot handle it, the catch opens a plain web address with any
                                // handler.
                                likeIng.setPackage("com.instagram.android");

                                try {
                                    startActivity(likeIng);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://instagram.com/")));
                                }

                                // The request goes out right after the page is opened, regardless
                                // of what the user does there; its result is handled in onStart on
                                // return.
                                addFreeSubscription("insta");
                            }else {
                                new AlertHelper(InviteActivity.this).showMessage("اینستاگرام نصب نیست");
                            }
                        }
                    }).create().show();
        }
    });

    telegramButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new AlertDialog.Builder(InviteActivity.this).setTitle("توجه")
                    .setMessage("اشتراک زمانی برای شما فعال خواهد شد که عضو کانال شده باشید.")
                    .setIcon(R.drawable.ic_warning)
                    .setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Unlike the other button there is no install check: any app that
                            // handles the link may open it, with a bare site address as the
                            // fallback.
                            Uri uri = Uri.parse("https://t.me/+exampleinvite");
                            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                            try {
                                startActivity(likeIng);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://t.me/")));
                            }
                            // Sent right after the link is opened, the same way as the other claim
                            // types.
                            addFreeSubscription("telegram");
                        }
                    }).create().show();
        }
    });
    shareAppButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new AlertDialog.Builder(InviteActivity.this).setTitle("توجه")
                    .setMessage("لطفا این پیام را باید نفر به اشتراک بگذارید.")
                    .setIcon(R.drawable.ic_warning)
                    .setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String msg = "";
                            SpacingUtils.shareText(InviteActivity.this , msg);
                            // The share sheet is opened and the claim sent together, so the claim
                            // does not depend on the share being completed.
                            addFreeSubscription("shareapp");
                        }
                    }).create().show();
        }
    });
    }

    /**
     * Runs when the user returns from the external app or share sheet. A non-zero counter means at
     * least one addFreeSubscription call succeeded; a grant that arrives while this screen stays
     * visible is not acted on until the next onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        // a free subscription was granted while away: restart the app from the splash screen
        if(rewardCount != 0){
            // Shows the message of the latest successful grant, since each success overwrites
            // rewardMessage.
            new AlertHelper(InviteActivity.this).showMessage(rewardMessage);


            Intent intent = new Intent(this, SplashScreenActivity.class);
            // NEW_TASK with CLEAR_TASK wipes the existing back stack, and finishAffinity closes
            // this activity and the others in its affinity, so the app begins again from
            // SplashScreenActivity. The counter is not cleared here; the next InviteActivity
            // resets it in onCreate.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finishAffinity();

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }

    }
}
