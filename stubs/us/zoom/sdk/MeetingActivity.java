/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves. Written from
 * the app's own calls; it keeps what the app asks of it and runs no real meeting.
 */
package us.zoom.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * The meeting screen that an app extends. Its content view is the subclass's layout; once it is
 * up, the joined meeting starts and the registered listeners hear MEETING_STATUS_INMEETING.
 */
public abstract class MeetingActivity extends Activity {

    /** True once switchToVideoWall has shown every participant's video. */
    public boolean videoWall;

    protected abstract int getLayout();

    protected boolean isSensorOrientationEnabled() {
        return false;
    }

    protected boolean isAlwaysFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSensorOrientationEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        if (isAlwaysFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayout());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ZoomSDK.getInstance().getInMeetingService().enterMeeting();
            }
        });
    }

    public void switchToVideoWall() {
        videoWall = true;
        ZoomSDK.getInstance().getInMeetingService().getInMeetingVideoController().pinVideo(false, 0);
    }
}
