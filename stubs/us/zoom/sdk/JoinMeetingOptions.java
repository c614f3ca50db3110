/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves. Written from
 * the app's own calls; it keeps what the app asks of it and runs no real meeting.
 */
package us.zoom.sdk;

public class JoinMeetingOptions {

    public String custom_meeting_id;
    public boolean no_driving_mode;
    public boolean no_titlebar;
    public boolean no_bottom_toolbar;
    public boolean no_dial_in_via_phone;
    public boolean no_dial_out_to_phone;
    public boolean no_share;
    public boolean no_audio;
    public boolean no_video;
    public int meeting_views_options;
    public boolean no_webinar_register_dialog;
}
