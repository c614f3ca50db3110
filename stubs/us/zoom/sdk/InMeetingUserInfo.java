/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves. Written from
 * the app's own calls; it keeps what the app asks of it and runs no real meeting.
 */
package us.zoom.sdk;

public class InMeetingUserInfo {

    private final long userId;
    private final String userName;

    InMeetingUserInfo(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
