/*
 * Runs a full-screen meeting screen that keeps a server socket informed of presence and reacts to
 * server events. onCreate sets the window flags, binds the control buttons, registers for Zoom
 * meeting status, emits the join message and then subscribes to two socket events. When the
 * meeting is entered, the selected match from MainActivity decides which participant is pinned and
 * whether the speaker toggle is shown or audio is switched off. Three exit paths (the leave
 * dialog, the no-video dialog and a rejected token) share one teardown, and each saved preference
 * read falls back to an empty string.
 */
package com.gartatec.gartatec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.github.nkzawa.emitter.Emitter;
import com.google.gson.Gson;
import com.gartatec.gartatec.factory.InstanceFactory;
import com.gartatec.gartatec.interfaces.ChangePasswordCallback;
import com.gartatec.gartatec.models.ChangePasswordResponse;
import com.gartatec.gartatec.models.CheckToken;
import com.gartatec.gartatec.models.GetError;
import com.gartatec.gartatec.models.OnlineRequest;
import com.gartatec.gartatec.service.SecurityService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/**
 * Meeting screen built on the Zoom MeetingActivity that also reports presence over the shared
 * socket. It emits "join" on create and "leave" on each exit: a leave dialog or a logout on a
 * stale token. It listens for "noVideo" and "loginUser".
 */
public class AllOneActivity extends MeetingActivity implements MeetingServiceListener {

    /**
     * Control buttons bound in initView; their clicks go to leaveMeeting, switchLoudSpeaker and
     * switchVideoWall.
     */
    ImageView leaveIMV,allIMV,speakerIMV;
    /**
     * Speaker toggle state flipped by switchLoudSpeaker; it starts false, so the first allowed
     * toggle mutes output and shows the mute icon.
     */
    private boolean isMuted = false;

    /**
     * Created in initView and used by both the join and leave messages, so initView must run
     * before sendJoinRequest.
     */
    private Gson gson;

    /**
     * Kept as fields so that each teardown path can pass these exact instances to socket.off to
     * unsubscribe.
     */
    Emitter.Listener noVideoEmitter, loginUserEmitter;

    @Override
    protected boolean isSensorOrientationEnabled() {
        return true;
    }

    @Override
    protected boolean isAlwaysFullScreen() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_all_one;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view exists, so the title bar,
        // fullscreen and keep-screen-on settings come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Order matters: views are looked up after super.onCreate, the click listeners need those
        // views, and initView creates gson, which sendJoinRequest then uses.
        initView();
        setOnClickListner();
        registerMeetingServiceListener();

        sendJoinRequest();

        // Handles the server saying a schedule has no live video; the work is posted to the UI
        // thread because it shows a dialog and the socket callback may arrive on another thread.
        noVideoEmitter = new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                AllOneActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The payload is read as a JSONObject in args[0]. isLive is read only as a
                        // check: if it is missing or not a boolean, the exception skips the
                        // scheduleId read, scheduleId stays null and no dialog appears.
                        JSONObject data = (JSONObject) args[0];
                        String scheduleId = null;
                        try {
                            data.getBoolean("isLive");
                            scheduleId = data.getString("scheduleId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only the schedule the user is watching triggers the dialog, and the
                        // compare ignores case, so an event for "abc" matches a selected match id
                        // "ABC" while any other id is ignored.
                        if (scheduleId!=null && MainActivity.selectedMatch != null && scheduleId.equalsIgnoreCase(MainActivity.selectedMatch.get_id())) {
                            AlertDialog alertDialog = new AlertDialog.Builder(AllOneActivity.this).create();
                            alertDialog.setMessage("Video is not live. Please try after sometime");
                            alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Teardown order: leave Zoom, drop the Zoom listener, stop
                                    // "noVideo" and "loginUser" events, tell the server "leave",
                                    // then close the screen.
                                    ZoomSDK mZoomSDK = ZoomSDK.getInstance();
                                    mZoomSDK.getInMeetingService().leaveCurrentMeeting(true);
                                    if(mZoomSDK.isInitialized()){
                                        mZoomSDK.getMeetingService().removeListener(AllOneActivity.this);
                                    }
                                    BaseActivity.socket.off("noVideo", noVideoEmitter);
                                    BaseActivity.socket.off("loginUser", loginUserEmitter);
                                    sendLeaveRequest();
                                    finish();
                                }
                            });
                            // Not cancelable, so back or an outside tap cannot dismiss it; Ok is
                            // the only way out and it always ends the screen.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }

                    }
                });
            }
        };

        // Subscribed only after the listener exists; each teardown path removes it again.
        BaseActivity.socket.on("noVideo", noVideoEmitter);

        // Each loginUser event triggers a token check; a 400 reply logs the user out through
        // checkTokenResponse.
        loginUserEmitter = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AllOneActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkToken();
                    }
                });
            }
        };
        BaseActivity.socket.on("loginUser", loginUserEmitter);
    }

    /**
     * Builds the presence payload from the saved userId and token, empty when absent, and emits it
     * as a Gson JSON string rather than a JSONObject.
     */
    private void sendJoinRequest() {
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "");
        String token = preferences.getString("token", "");

        OnlineRequest request = new OnlineRequest(userId, token);
        String data = gson.toJson(request);
        BaseActivity.socket.emit("join", data);
    }

    /**
     * Registers for meeting status so onMeetingStatusChanged can pin video once the meeting is
     * entered; if the SDK returns no meeting service, nothing is registered and those reactions
     * never run.
     */
    private void registerMeetingServiceListener() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        MeetingService meetingService = zoomSDK.getMeetingService();
        if(meetingService != null) {
            meetingService.addListener(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initView() {
        gson = new Gson();
        leaveIMV = findViewById(R.id.leaveIMV);
        speakerIMV = findViewById(R.id.speakerIMV);
        allIMV = findViewById(R.id.allIMV);
    }

    private void setOnClickListner() {

        leaveIMV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveMeeting();
            }
        });

        speakerIMV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchLoudSpeaker();
            }
        });

        allIMV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoWall();
            }
        });
    }

    /**
     * Delegates to the base meeting activity's gallery view switch.
     */
    public void switchVideoWall() {
        super.switchToVideoWall();
    }

    /**
     * Every call first connects VoIP audio and mutes the local microphone, then toggles output
     * only when the SDK allows switching. With isMuted false it sets the mute icon, disconnects
     * audio and turns the loudspeaker off; with isMuted true it turns the loudspeaker back on,
     * relying on the connect at the top. If switching is not allowed, isMuted and the icon stay
     * unchanged.
     */
    public void switchLoudSpeaker(){

        ZoomSDK mZoomSDK = ZoomSDK.getInstance();
        InMeetingService mInMeetingService = mZoomSDK.getInMeetingService();
        InMeetingAudioController audioController = mInMeetingService.getInMeetingAudioController();
        audioController.connectAudioWithVoIP();
        audioController.muteMyAudio(true);
        if(audioController.canSwitchAudioOutput()){
            if(isMuted) {
                isMuted = false;
                speakerIMV.setImageResource(R.drawable.ic_speaker);
                audioController.setLoudSpeakerStatus(true);
            }else {
                isMuted = true;
                speakerIMV.setImageResource(R.drawable.ic_speaker_mute);
                audioController.disconnectAudio();
                audioController.setLoudSpeakerStatus(false);
            }
        }
    }

    /**
     * Asks for confirmation; "No" only dismisses the dialog, and "Yes" runs the same teardown as
     * the no-video dialog.
     */
    private void leaveMeeting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ZoomSDK mZoomSDK = ZoomSDK.getInstance();
        InMeetingService mInMeetingService = mZoomSDK.getInMeetingService();
        builder.setTitle("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mInMeetingService.leaveCurrentMeeting(true);
                        if(mZoomSDK.isInitialized()){
                            mZoomSDK.getMeetingService().removeListener(AllOneActivity.this);
                        }
                        BaseActivity.socket.off("noVideo", noVideoEmitter);
                        BaseActivity.socket.off("loginUser", loginUserEmitter);
                        sendLeaveRequest();
                        finish();
                    }
                });
        builder.setNegativeButton("No",null).create();
        AlertDialog alert = builder.create();
        alert.show();

        // getButton returns the buttons only once the dialog has been shown, so the colors are
        // applied after show().
        alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
        alert.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void disableFullScreenMode() {
        // Disable the window's fullscreen flag.
        getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Finds a participant whose display name equals userId, ignoring case, pins that video and
     * disables gallery view. The first match wins; with no match, the video is unpinned.
     */
    private void pinVideo(String userId) {

        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        InMeetingService inMeetingService = zoomSDK.getInMeetingService();
        List<Long> userList = inMeetingService.getInMeetingUserList();

        if(userList!=null) {
            for (Long participantId : userList) {
                InMeetingUserInfo userInfo = inMeetingService.getUserInfoById(participantId);
                if(userInfo.getUserName().equalsIgnoreCase(userId)){
                    ZoomSDK.getInstance().getInMeetingService().getInMeetingVideoController()
                            .pinVideo(true, userInfo.getUserId());
                    ZoomSDK.getInstance().getMeetingSettingsHelper().setGalleryVideoViewDisabled(true);
                    return;
                }
            }
        }

        // Reached when the user list is null or no display name matched.
        unPinVideo();

    }

    /**
     * Re-enables gallery view only; it makes no pinVideo(false) call on the video controller.
     */
    private void unPinVideo() {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setGalleryVideoViewDisabled(false);
    }

    /**
     * Acts only on the in-meeting status; other statuses and both error codes are ignored.
     */
    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {

            // A non-empty userId on the selected match picks the participant to pin; a null match,
            // a null id or an empty id falls back to gallery view.
            if(MainActivity.selectedMatch != null && MainActivity.selectedMatch.getUserId() != null
                    && !MainActivity.selectedMatch.getUserId().equalsIgnoreCase("")){
                pinVideo(MainActivity.selectedMatch.getUserId());
            }else {
                unPinVideo();
            }

            // With no selected match, or one flagged as audio, the speaker toggle stays available.
            // Otherwise one toggle call runs and the button is hidden: with isMuted starting
            // false, that call disconnects audio and turns the loudspeaker off, provided the SDK
            // allows switching output.
            if(MainActivity.selectedMatch == null || MainActivity.selectedMatch.isAudio()){
                speakerIMV.setVisibility(View.VISIBLE);
            }else {
                switchLoudSpeaker();
                speakerIMV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the saved userId and token to base_url plus the checkToken path; the reply goes to
     * checkTokenResponse.
     */
    private void checkToken() {
        SecurityService service = InstanceFactory.getInstance(SecurityService.class);
        String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.checkToken);
        CheckToken request = new CheckToken(getSavedUserId(), getToken());
        service.checkToken(AllOneActivity.this, new AllOneActivity.checkTokenResponse(), request, url, false);
    }

    public String getSavedUserId() {
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return preferences.getString("userId", "");
    }

    private String getToken() {
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return preferences.getString("token", "");
    }

    /**
     * Success and exceptions are ignored; only a 400 error acts, treating the token as no longer
     * valid.
     */
    public class checkTokenResponse implements ChangePasswordCallback {

        @Override
        public void onSuccess(List<ChangePasswordResponse> response) {

        }

        @Override
        public void onError(GetError error) {
            // Any other error code leaves the meeting running.
            if (error.getCode() == 400) {
                ZoomSDK mZoomSDK = ZoomSDK.getInstance();
                mZoomSDK.getInMeetingService().leaveCurrentMeeting(true);
                if(mZoomSDK.isInitialized()){
                    mZoomSDK.getMeetingService().removeListener(AllOneActivity.this);
                }
                BaseActivity.socket.off("noVideo", noVideoEmitter);
                BaseActivity.socket.off("loginUser", loginUserEmitter);
                // The leave message goes out before LoginActivity starts, as in the other teardown
                // paths, so the server sees the exit even on a forced logout.
                sendLeaveRequest();
                Intent intent = new Intent(AllOneActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onException(Exception exception) {

        }
    }

    /**
     * Back goes through the same confirmation as the leave button instead of closing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        leaveMeeting();
    }

    /**
     * Counterpart of sendJoinRequest with the same payload; each teardown path calls it after
     * removing the socket listeners and before finish.
     */
    private void sendLeaveRequest() {
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "");
        String token = preferences.getString("token", "");

        OnlineRequest request = new OnlineRequest(userId, token);
        String data = gson.toJson(request);
        BaseActivity.socket.emit("leave", data);
    }

}
