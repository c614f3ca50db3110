/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves. Written from
 * the app's own calls; it keeps what the app asks of it and runs no real meeting.
 */
package us.zoom.sdk;

public class JoinMeetingParams {

    public String displayName;
    public String meetingNo;
    public String password;
}
