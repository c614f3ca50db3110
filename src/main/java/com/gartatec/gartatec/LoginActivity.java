/*
 * Signs a user in: on creation it subscribes to a push topic and pre-fills the fields from saved
 * credentials, and each time it resumes it fetches server settings to decide whether to offer an
 * app update. Pressing login validates the trimmed fields and posts a login request through
 * SecurityService, with this activity as the callback. On success it stores the returned session
 * data in the "UserData" preferences and then opens MainActivity. Field errors first appear on a
 * failed attempt, after which both text watchers re-run validation on every edit, and the userName
 * and password fields carry the typed values from login() to saveLoginData().
 */
package com.gartatec.gartatec;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gartatec.gartatec.customcontrols.AppUpdateDialog;
import com.gartatec.gartatec.factory.InstanceFactory;
import com.gartatec.gartatec.interfaces.DialogClickListener;
import com.gartatec.gartatec.interfaces.LoginResponseCallback;
import com.gartatec.gartatec.interfaces.SettingDataCallback;
import com.gartatec.gartatec.models.GetError;
import com.gartatec.gartatec.models.LoginRequest;
import com.gartatec.gartatec.models.LoginResponse;
import com.gartatec.gartatec.models.SettingData;
import com.gartatec.gartatec.models.TokenRequest;
import com.gartatec.gartatec.service.SecurityService;

import java.util.List;

/**
 * Implements LoginResponseCallback itself, so the onSuccess, onError and onException methods below
 * receive the login reply, while settings replies go to the nested getSetting class.
 */
public class LoginActivity extends BaseActivity implements LoginResponseCallback {
    EditText userNameET, passwordET;
    TextInputLayout passwordLL, userNameLL;
    Button loginBT;
    private ProgressBar progressBar;
    /**
     * Stays false until ShowError first runs; from then on, every edit to either field
     * re-validates both fields live.
     */
    private boolean isShowError=false;
    /**
     * Filled by login() with the trimmed input and read later by saveLoginData(), so they must
     * hold the submitted values when the reply arrives; getLoginData also fills them from
     * preferences.
     */
    private String userName, password;
    /**
     * Holds the first element of the latest settings response.
     */
    SettingData settingData = new SettingData();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        String topic = "gartatec";
        // Subscribes the device to the fixed messaging topic on every creation, so it receives
        // messages sent to that topic.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        initview();
        setOnclickListner();
        AddTextWatcher();
        // Runs after initview because it writes into the EditText views found there.
        getLoginData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching settings here rather than in onCreate repeats the update check every time the
        // screen returns to the foreground.
        getSettingData();
    }

    private void getSettingData() {
        SecurityService securityService = InstanceFactory.getInstance(SecurityService.class);

        if (isnetworkavailable()) {
            String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.getSetting);
            TokenRequest request = new TokenRequest("");
            // A nested getSetting instance receives this reply, keeping settings results apart
            // from the login callbacks this activity implements.
            securityService.getSetting(LoginActivity.this, new getSetting(), request, url, false);
        } else {
            Toast.makeText(this, "Please check you network connection", Toast.LENGTH_LONG).show();
        }
    }

    class getSetting implements SettingDataCallback {


        @Override
        public void onSuccess(List<SettingData> Data) {
            // Only the first element is used; its Android version drives the update check.
            settingData = Data.get(0);
            checkAppUpdate(settingData.getAndroidVersion());
        }

        /**
         * Settings failures are ignored, so no update prompt appears and login still works.
         */
        @Override
        public void onError(GetError error) {

        }

        @Override
        public void onException(Exception e) {

        }
    }

    /**
     * Shows the dialog only for a positive server version above the installed one: server 12 with
     * installed 11 opens it, while 0 or 11 does nothing.
     */
    private void checkAppUpdate(int androidVersion) {
        int oldVersionCode = getVersionCode(this);
        if (androidVersion > 0) {
            if (androidVersion > oldVersionCode) {
                new AppUpdateDialog(this, new AppUpdateDialogListner()).showOptionDialog();
            }
        }
    }



    private void initview() {
        progressBar = findViewById(R.id.progressBar);
        loginBT = findViewById(R.id.loginBT);
        userNameET = findViewById(R.id.userNameET);
        passwordET = findViewById(R.id.passwordET);
        passwordLL = findViewById(R.id.passwordLL);
        userNameLL = findViewById(R.id.userNameLL);
    }
    private void setOnclickListner() {
        loginBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }
    /**
     * Both watchers act only after text changes and only once isShowError is set, so nothing is
     * flagged before the first login attempt.
     */
    private void AddTextWatcher() {
        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isShowError)
                    ShowError();
            }
        });
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isShowError)
                    ShowError();
            }
        });
    }
    /**
     * Pre-fills the form from the same preferences saveLoginData writes; both values must be
     * non-empty, so a stored name without a password leaves the fields blank.
     */
    private void getLoginData() {
        SharedPreferences data = getSharedPreferences("UserData", MODE_PRIVATE);
        userName = data.getString("username", "");
        password = data.getString("password", "");

        if(userName!=null&&userName.length()>0&&password!=null&&password.length()>0){
            userNameET.setText(userName);
            passwordET.setText(password);
        }
    }
    /**
     * Sets or clears each field's error independently, so once the user types a name only the
     * password error remains; it also arms isShowError for the watchers.
     */
    private void ShowError() {
        isShowError=true;
        // These locals shadow the fields, so validation never changes the values saveLoginData
        // will store.
        String userName = userNameET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();

        if (userName.length() == 0) {
            userNameLL.setErrorEnabled(true);
            userNameLL.setError(getResources().getString(R.string.enter_user_name));
        } else {
            userNameLL.setError(null);
            userNameLL.setErrorEnabled(false);
        }
        if (password.length() == 0) {
            passwordLL.setErrorEnabled(true);
            passwordLL.setError(getResources().getString(R.string.password_error));
        } else {
            passwordLL.setError(null);
            passwordLL.setErrorEnabled(false);
        }
    }
    /**
     * Checks input first, then connectivity; the progress bar is shown only when a request is
     * actually sent, and each login callback below hides it.
     */
    private void login() {
        SecurityService securityService = InstanceFactory.getInstance(SecurityService.class);
        userName = userNameET.getText().toString().trim();
        password = passwordET.getText().toString().trim();

        // Input that is empty after trimming, such as three spaces, counts as missing and shows
        // the field errors instead of sending.
        if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
            ShowError();
        }
        else if(isnetworkavailable()){
            String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.login);
            // The request also carries a readable device label built by getDeviceName.
            LoginRequest loginRequest = new LoginRequest(userName, password,getDeviceName());
            showProgress();
            // This activity is passed both as the context and as the LoginResponseCallback.
            securityService.login(LoginActivity.this, LoginActivity.this, loginRequest, url, false);
        }
        else {
            Toast.makeText(this,"Please check you network connection",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(GetError error) {
        hideProgress();
        // The server's error message is shown to the user unchanged.
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onException(Exception e) {
        hideProgress();
        // Any exception is reported to the user as a connectivity problem.
        Toast.makeText(this, "Please check you network connection", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(List<LoginResponse> Data) {
        // Only the first response element is read.
        LoginResponse response = Data.get(0);
        hideProgress();
        saveLoginData(response.get_id(), response.getName(), response.getUserType(), response.getToken(),response.getSubscriptionDays());
        launchActivity(LoginActivity.this, MainActivity.class);
        // finish() removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }

    /**
     * Writes the whole session in one pass; the username and password come from the fields set in
     * login(), not from the parameters.
     */
    private void saveLoginData(String userId, String name, String userType, String token,String scriptionDays) {
        SharedPreferences  data = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // Clearing and committing first drops any keys from an earlier session that are not
        // rewritten below.
        editor.clear();
        editor.commit();
        editor.putString("userId", userId);
        editor.putString("username", userName);
        editor.putString("password", password);
        editor.putString("name", name);
        editor.putString("userType", userType);
        editor.putString("token", token);
        editor.putString("subscriptionDays", scriptionDays);
        // commit() blocks until the write completes, so the stored session is in place before
        // MainActivity is launched.
        editor.commit();
    }

    /**
     * Only the install action is handled; it opens the store page for this package.
     */
    class AppUpdateDialogListner implements DialogClickListener{


        @Override
        public void onInstallClick() {
            final String appPackageName = getPackageName();
            try {
                // The market scheme opens an installed store app; if no activity handles it, the
                // web page for the same package opens instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    private void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
    }
    private void hideProgress(){
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Example: manufacturer "HTC" with model "HTC One" gives "HTC One", while "samsung" with
     * "SM-G960F" gives "Samsung SM-G960F". The prefix test is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases only the first character and returns an empty string for null or empty input;
     * "xiaomi" becomes "Xiaomi", and "LG" is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

}
