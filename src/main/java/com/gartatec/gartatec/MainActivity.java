/*
 * Shows the signed-in home screen: an HTML panel, a list of upcoming scheduled events and the
 * remaining subscription days, all loaded with the token saved at login. Tapping a live event
 * joins its meeting through the Zoom SDK, which is initialized when the activity is first created
 * and reports meeting status back to this class. A socket is opened with a login message, and
 * server events refresh the home panel, reload the schedule, or recheck the token, returning to
 * LoginActivity when the check fails with code 400. onDestroy detaches the meeting listener and
 * socket handlers and disconnects the socket.
 */
package com.gartatec.gartatec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.emitter.Emitter;
import com.google.gson.Gson;
import com.gartatec.gartatec.adapter.UpcomingSecheduleAdapter;
import com.gartatec.gartatec.factory.InstanceFactory;
import com.gartatec.gartatec.interfaces.ChangePasswordCallback;
import com.gartatec.gartatec.interfaces.HomeDataCallback;
import com.gartatec.gartatec.interfaces.UpcomingSchCallback;
import com.gartatec.gartatec.models.ChangePasswordResponse;
import com.gartatec.gartatec.models.CheckToken;
import com.gartatec.gartatec.models.GetError;
import com.gartatec.gartatec.models.HomeData;
import com.gartatec.gartatec.models.LoginSocketRequest;
import com.gartatec.gartatec.models.TokenRequest;
import com.gartatec.gartatec.models.UpcomingSechData;
import com.gartatec.gartatec.models.UpcomingSechResponse;
import com.gartatec.gartatec.service.SecurityService;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Implements UpcomingSchCallback itself, so the onSuccess, onError and onException at the bottom
 * handle the schedule reply; home data and token checks use nested callback classes.
 */
public class MainActivity extends BaseActivity implements Constants, MeetingServiceListener,
        ZoomSDKInitializeListener, UpcomingSchCallback {

    private ImageView refreshIMV, logOutIMV, settingIMV;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by each schedule reply; adapter click positions index into this list.
     */
    private List<UpcomingSechData> upcomingList = new ArrayList<>();
    /**
     * Static, so the event being joined is shared across instances until the next join overwrites
     * it.
     */
    public static UpcomingSechData selectedMatch;
    private TextView subDaysTV;
    WebView webView;
    HomeData homeData = new HomeData();
    /**
     * True for two seconds after a first Back press; a second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private Gson gson;
    /**
     * Kept in fields so onDestroy can pass the same instances to socket.off.
     */
    private Emitter.Listener loginUserEmitter, refreshHomeEmitter, noVideoEmitter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Initializes the SDK only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            zoomSDK.initialize(this, "YOUR_ZOOM_APP_KEY", "YOUR_ZOOM_APP_SECRET", WEB_DOMAIN, this);
        }
        // If the SDK is already initialized, the listener is attached now; otherwise
        // onZoomSDKInitializeResult attaches it once initialization succeeds.
        if (zoomSDK.isInitialized()) {
            registerMeetingServiceListener();
        }
        // initView must run first: it creates gson, which sendLoginRequest uses, and finds the
        // views the callbacks write to.
        initView();
        setOnClickListner();
        getUpcomingSechedule();
        getHomeData();
        setScriptionDays();
        sendLoginRequest();

        // The socket client delivers events on its own thread, so each handler posts its work to
        // the UI thread, where views may be touched.
        loginUserEmitter = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkToken();
                    }
                });
            }
        };
        // A loginUser event triggers a token check, which can end the session.
        socket.on("loginUser", loginUserEmitter);

        refreshHomeEmitter = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getHomeData();
                    }
                });
            }
        };
        // A refreshHome event reloads the HTML panel.
        socket.on("refreshHome", refreshHomeEmitter);


        noVideoEmitter = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getUpcomingSechedule();
                    }
                });
            }
        };
        // A noVideo event reloads the schedule, showing the progress bar again.
        socket.on("noVideo", noVideoEmitter);

    }

    /**
     * Sends the saved token to the home endpoint; the nested getHomeData callback receives the
     * reply and renders it in the WebView.
     */
    private void getHomeData() {
        SecurityService securityService = InstanceFactory.getInstance(SecurityService.class);

        if (isnetworkavailable()) {
            String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.home);
            TokenRequest request = new TokenRequest(getToken());
            securityService.homeData(MainActivity.this, new getHomeData(), request, url, false);
        } else {
            Toast.makeText(this, "Please check you network connection", Toast.LENGTH_LONG).show();
        }
    }

    class getHomeData implements HomeDataCallback {

        @Override
        public void onSuccess(List<HomeData> Data) {
            homeData = Data.get(0);
            // With a null base URL, WebView uses about:blank as the page's base.
            webView.loadDataWithBaseURL(null, homeData.getHtml(), "text/html", "utf-8", null);
        }

        @Override
        public void onError(GetError error) {
        }

        @Override
        public void onException(Exception e) {
        }
    }

    /**
     * Sends the saved user id and token to the check endpoint without a connectivity test; only an
     * error reply with code 400 has any effect.
     */
    private void checkToken() {
        SecurityService securityService = InstanceFactory.getInstance(SecurityService.class);
        String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.checkToken);
        CheckToken checkToken = new CheckToken(getSavedUserId(), getToken());
        securityService.checkToken(MainActivity.this, new checkTokenResponse(), checkToken, url, false);
    }

    public class checkTokenResponse implements ChangePasswordCallback {

        @Override
        public void onSuccess(List<ChangePasswordResponse> Data) {
        }

        @Override
        public void onException(Exception e) {
        }

        @Override
        public void onError(GetError error) {
            // Code 400 ends the session here: the current meeting is left, the meeting listener is
            // detached, and the login screen replaces this one.
            if (error.getCode() == 400) {
                ZoomSDK sdk = ZoomSDK.getInstance();
                sdk.getInMeetingService().leaveCurrentMeeting(true);

                if (sdk.isInitialized()) {
                    sdk.getMeetingService().removeListener(MainActivity.this);
                }
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void initView() {
        gson = new Gson();
        refreshIMV = findViewById(R.id.refreshIMV);
        logOutIMV = findViewById(R.id.logOutIMV);
        subDaysTV = findViewById(R.id.subDaysTV);
        settingIMV = findViewById(R.id.settingIMV);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        webView = findViewById(R.id.webView);
        // HTML from the home endpoint runs with JavaScript and DOM storage enabled, while pages
        // loaded from file URLs are denied access to other files and origins.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Builds a new adapter over the current list each time the schedule arrives, rather than
     * updating the existing one.
     */
    private void setAdapter() {
        UpcomingSecheduleAdapter matchAdapter = new UpcomingSecheduleAdapter(MainActivity.this, upcomingList, "#009688");
        recyclerView.setAdapter(matchAdapter);
        matchAdapter.setOnItemClickListener(new UpcomingSecheduleAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                UpcomingSechData upcomingSechData = upcomingList.get(position);
                // Only events flagged live are joined; others show a toast naming their league.
                if (upcomingSechData.isLive()) {
                    joinMeeting(upcomingSechData);
                } else
                    Toast.makeText(getApplicationContext(), upcomingSechData.getLeagueName() + " is not live!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setOnClickListner() {
        logOutIMV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out only opens LoginActivity and finishes this screen; the saved
                // preferences remain, so the login form comes back pre-filled.
                launchActivity(MainActivity.this, LoginActivity.class);
                finish();
            }
        });

        refreshIMV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual refresh reloads only the schedule, not the home panel.
                getUpcomingSechedule();
            }
        });

        settingIMV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(MainActivity.this, ChangePasswordActivity.class);
            }
        });
    }

    /**
     * Shows the progress bar before the request, and the UpcomingSchCallback methods hide it on
     * success, error or exception; when offline, only a toast is shown.
     */
    private void getUpcomingSechedule() {
        SecurityService securityService = InstanceFactory.getInstance(SecurityService.class);

        if (isnetworkavailable()) {
            String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.getSech);
            TokenRequest request = new TokenRequest(getToken());
            showProgress();
            securityService.upcomingSch(MainActivity.this, MainActivity.this, request, url, true);
        } else {
            Toast.makeText(this, "Please check you network connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the session token that LoginActivity saved.
     */
    private String getToken() {
        return getSharedPreferences("UserData", MODE_PRIVATE).getString("token", "");
    }

    /**
     * Example: a saved value "30" shows "30 days left".
     */
    private void setScriptionDays() {
        String subDays = getSharedPreferences("UserData", MODE_PRIVATE).getString("subscriptionDays", "");
        subDaysTV.setText(subDays + " days left");
    }

    private String getName() {
        return getSharedPreferences("UserData", MODE_PRIVATE).getString("name", "");
    }

    /**
     * Requires an initialized SDK; otherwise the user is asked to wait and try again.
     */
    private void joinMeeting(UpcomingSechData sechData) {
        if (ZoomSDK.getInstance().isInitialized()) {
            selectedMatch = sechData;
            ZoomSDK zoomSDK = ZoomSDK.getInstance();

            // These SDK-wide settings apply before the join: join and leave tips and meeting
            // notifications are suppressed, users without video are hidden, the local camera
            // starts off, VoIP audio connects automatically, and the SDK's own meeting UI is used.
            ZoomSDK.getInstance().getMeetingSettingsHelper().setNoUserJoinOrLeaveTipEnabled(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().setHideNoVideoUsersEnabled(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().setTurnOffMyVideoWhenJoinMeeting(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().setAutoConnectVoIPWhenJoinMeeting(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().disableShowMeetingNotification(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().setCustomizedMeetingUIEnabled(false);

            MeetingService meetingService = zoomSDK.getMeetingService();

            // The options strip down the meeting screen, with no title bar, bottom toolbar,
            // dial-in or dial-out, sharing or driving mode, and the user joins with audio but no
            // video.
            JoinMeetingOptions options = new JoinMeetingOptions();
            options.custom_meeting_id = "Magic TV";
            options.no_driving_mode = true;
            options.no_titlebar = true;
            options.no_bottom_toolbar = true;
            options.no_dial_in_via_phone = true;
            options.no_dial_out_to_phone = true;
            options.no_share = true;
            options.no_audio = false;
            options.no_video = true;
            options.meeting_views_options = 64;

            JoinMeetingParams params = new JoinMeetingParams();
            // The display name is the name saved at login.
            params.displayName = getName();
            options.no_webinar_register_dialog = true;
            params.meetingNo = sechData.getMeetingId();
            params.password = sechData.getPassword();
            // Registering before each join reattaches the listener if onMeetingStatusChanged
            // removed it after a waiting-for-host status.
            registerMeetingServiceListener();
            meetingService.joinMeetingWithParams(this, params, options);
        } else {
            Toast.makeText(this, "Please wait and Try again", Toast.LENGTH_LONG).show();
        }
    }

    private void registerMeetingServiceListener() {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.addListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches from the SDK and the socket before the superclass teardown, so later SDK or
        // socket events are not delivered to this destroyed instance.
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (sdk.isInitialized()) {
            sdk.getMeetingService().removeListener(this);
        }
        socket.off("loginUser", loginUserEmitter);
        socket.off("refreshHome", refreshHomeEmitter);
        socket.off("noVideo", noVideoEmitter);
        // Disconnects only a connection that is still open.
        if (socket.connected()) {
            socket.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        // error code 4: client version incompatible
        if (meetingStatus == MeetingStatus.MEETING_STATUS_FAILED && errorCode == 4) {
            Toast.makeText(this, "Version of ZoomSDK is too low!", Toast.LENGTH_LONG).show();
        }
        // When the host has not started, the user is told to wait and the meeting is left at once,
        // which also removes the listener until the next join.
        if (meetingStatus == MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
            Toast.makeText(this, "Not started Please wait", Toast.LENGTH_LONG).show();
            unRegisterMeetingServiceListener();
        }
    }

    /**
     * Leaves the current meeting, then removes this listener when the SDK is initialized.
     */
    private void unRegisterMeetingServiceListener() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        InMeetingService ms = zoomSDK.getInMeetingService();
        ms.leaveCurrentMeeting(true);
        if (zoomSDK.isInitialized()) {
            MeetingService meetingService = zoomSDK.getMeetingService();
            if (meetingService != null) {
                meetingService.removeListener(this);
            }
        }
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // A non-zero code means initialization failed; both codes are shown, and no listener is
        // attached.
        if (errorCode != 0) {
            Toast.makeText(this, "Failed to initialize. Error: " + errorCode
                    + ", internalErrorCode=" + internalErrorCode, Toast.LENGTH_LONG).show();
        } else {
            registerMeetingServiceListener();
        }
    }

    @Override
    public void onZoomAuthIdentityExpired() {

    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(GetError error) {
        hideProgress();
    }

    @Override
    public void onException(Exception e) {
        hideProgress();
    }

    /**
     * Takes the list from the first response element and rebuilds the adapter over it.
     */
    @Override
    public void onSuccess(List<UpcomingSechResponse> Data) {
        UpcomingSechResponse response = Data.get(0);
        hideProgress();
        upcomingList = response.getUpcomingList();
        setAdapter();
    }

    /**
     * Opens the socket and emits a login event whose payload is the JSON form of the saved user id
     * and token, built with the gson created in initView.
     */
    private void sendLoginRequest() {
        socket.connect();
        SharedPreferences data = getSharedPreferences("UserData", MODE_PRIVATE);
        String _id = data.getString("userId", "");
        String token = data.getString("token", "");
        LoginSocketRequest request = new LoginSocketRequest(_id, token);
        String json = gson.toJson(request);
        socket.emit("login", json);
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // After 2000 ms the flag resets, so two presses more than two seconds apart just show the
        // toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


}
