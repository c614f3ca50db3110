/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves. Written from
 * the app's own calls; it keeps what the app asks of it and runs no real meeting.
 */
package us.zoom.sdk;

public class MeetingSettingsHelper {

    public boolean noUserJoinOrLeaveTipEnabled;
    public boolean hideNoVideoUsersEnabled;
    public boolean turnOffMyVideoWhenJoinMeeting;
    public boolean autoConnectVoIPWhenJoinMeeting;
    public boolean meetingNotificationDisabled;
    public boolean customizedMeetingUIEnabled;
    public boolean galleryVideoViewDisabled;

    public void setNoUserJoinOrLeaveTipEnabled(boolean enabled) {
        noUserJoinOrLeaveTipEnabled = enabled;
    }

    public void setHideNoVideoUsersEnabled(boolean enabled) {
        hideNoVideoUsersEnabled = enabled;
    }

    public void setTurnOffMyVideoWhenJoinMeeting(boolean turnOff) {
        turnOffMyVideoWhenJoinMeeting = turnOff;
    }

    public void setAutoConnectVoIPWhenJoinMeeting(boolean autoConnect) {
        autoConnectVoIPWhenJoinMeeting = autoConnect;
    }

    public void disableShowMeetingNotification(boolean disable) {
        meetingNotificationDisabled = disable;
    }

    public void setCustomizedMeetingUIEnabled(boolean enabled) {
        customizedMeetingUIEnabled = enabled;
    }

    public void setGalleryVideoViewDisabled(boolean disabled) {
        galleryVideoViewDisabled = disabled;
    }
}
