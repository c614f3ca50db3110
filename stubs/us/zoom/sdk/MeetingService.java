/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves. Written from
 * the app's own calls; it keeps what the app asks of it and runs no real meeting.
 */
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {

    /** Who hears the status changes. */
    public final List<MeetingServiceListener> listeners = new ArrayList<>();

    /** The meeting joined last, until it is left. */
    public JoinMeetingParams meeting;
    public JoinMeetingOptions options;
    public MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Records the meeting and opens the app's own meeting screen: the activity its manifest
     * declares that extends MeetingActivity. Returns 0, or 1 when the app declares none.
     */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        Class<?> screen = findMeetingActivity(context);
        if (screen == null) {
            setStatus(MeetingStatus.MEETING_STATUS_FAILED, 1);
            return 1;
        }
        meeting = params;
        this.options = options;
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING, 0);
        context.startActivity(new Intent(context, screen));
        return 0;
    }

    private Class<?> findMeetingActivity(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                Class<?> activity = Class.forName(info.name, false, context.getClassLoader());
                if (MeetingActivity.class.isAssignableFrom(activity)) {
                    return activity;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }

    void setStatus(MeetingStatus newStatus, int errorCode) {
        status = newStatus;
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingStatusChanged(newStatus, errorCode, 0);
        }
    }
}
