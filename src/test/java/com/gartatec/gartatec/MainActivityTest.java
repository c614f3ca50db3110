/*
 * Tests the main screen after alice logs in on a fresh process. They cover start-up, the schedule
 * list and its live lights, the home page's HTML, joining a live row, settings and log out, and
 * leaving by back. They also cover the removal of socket handlers when a screen closes, socket
 * events pushed by the server, and meeting SDK toasts. Schedule and home-page changes made through
 * the operator route are reverted in finally blocks, so later tests start from the same server
 * state.
 */
package com.gartatec.gartatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        main = Screens.openMain("alice", "alice123");
    }

    private String league(int row) {
        // Screens.row lays the list out at 1080 by 1920 first, so the row's views exist.
        return ((TextView) Screens.row(main, row).findViewById(R.id.leagueName)).getText().toString();
    }

    private int light(int row) {
        ImageView led = Screens.row(main, row).findViewById(R.id.ledIMV);
        // The resource id that the LED's drawable was created from, compared with the green and
        // red mipmaps.
        return shadowOf(led.getDrawable()).getCreatedFromResId();
    }

    private String homePage() {
        // The data of the last loadDataWithBaseURL call on the web view, which is where the
        // server's HTML shows up.
        return shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void startInitialisesZoomShowsDaysLeftAndConnectsTheSocket() {
        assertTrue(ZoomSDK.getInstance().isInitialized());
        String days = main.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("subscriptionDays", "");
        assertEquals(days + " days left", ((TextView) main.findViewById(R.id.subDaysTV)).getText().toString());
        // The socket connects asynchronously, so the test polls the looper until it reports
        // connected.
        Screens.waitFor(() -> BaseActivity.socket.connected());
    }

    @Test
    public void scheduleListShowsEachLeagueWithItsLightAndRefreshes() {
        assertEquals("Premier League", league(0));
        assertEquals("La Liga", league(1));
        assertEquals("Serie A", league(2));
        assertEquals(R.mipmap.green_light, light(0));
        assertEquals(R.mipmap.red_light, light(1));
        Screens.post("operator", "{\"scheduleId\":\"s2\",\"isLive\":true}");
        try {
            // Refresh must fetch the list again for row 1's light to turn green.
            main.findViewById(R.id.refreshIMV).performClick();
            Screens.waitFor(() -> light(1) == R.mipmap.green_light);
        } finally {
            Screens.post("operator", "{\"scheduleId\":\"s2\",\"isLive\":false}");
        }
    }

    @Test
    public void homePageShowsTheServersHtml() {
        assertTrue(homePage().contains("<h1>Welcome to Gartatec</h1>"));
    }

    @Test
    public void tappingALiveRowJoinsItsMeetingAndANotLiveOneSaysSo() {
        // Row 1 is not live: the toast names its league and no screen is started.
        Screens.row(main, 1).performClick();
        assertEquals("La Liga is not live!!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Screens.peekStarted());

        Screens.row(main, 0).performClick();
        // The join parameters come from row 0's schedule, with the display name taken from the
        // user's saved name.
        JoinMeetingParams meeting = ZoomSDK.getInstance().getMeetingService().meeting;
        assertEquals("81234567890", meeting.meetingNo);
        assertEquals("epl2026", meeting.password);
        assertEquals("Alice Moreau", meeting.displayName);
        assertEquals(AllOneActivity.class.getName(), Screens.waitForStarted().getComponent().getClassName());
    }

    @Test
    public void settingsOpensChangePasswordAndLogOutReturnsToLogin() {
        main.findViewById(R.id.settingIMV).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), Screens.waitForStarted().getComponent().getClassName());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.logOutIMV).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.waitForStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aClosedMainScreenStopsListening() {
        int loginUser = BaseActivity.socket.listeners("loginUser").size();
        // A second main screen is built and destroyed; an unchanged count means it removed every
        // loginUser handler it added.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Screens.settle();
        assertEquals(loginUser, BaseActivity.socket.listeners("loginUser").size());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Advancing the clock by 2000 ms makes the next press count as a first press again, so a
        // gap of exactly two seconds is too long; the third press, with no time passed, leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void socketEventsReloadThePagesAndANewerLoginLogsOut() throws Exception {
        Screens.waitFor(() -> BaseActivity.socket.connected());
        String home = homePage();
        // No tap follows; the page changes through the socket event, which is why the socket had
        // to be connected first.
        Screens.post("operator", new JSONObject().put("html", "<p>Cup final tonight</p>").toString());
        try {
            Screens.waitFor(() -> homePage().equals("<p>Cup final tonight</p>"));
        } finally {
            Screens.post("operator", new JSONObject().put("html", home).toString());
        }
        Screens.post("operator", "{\"scheduleId\":\"s1\",\"isLive\":false}");
        try {
            Screens.waitFor(() -> light(0) == R.mipmap.red_light);
        } finally {
            Screens.post("operator", "{\"scheduleId\":\"s1\",\"isLive\":true}");
        }
        // Repeats the outside login each second until a start appears, then expects that start to
        // be LoginActivity.
        Screens.loginElsewhereUntil(() -> Screens.peekStarted() != null);
        assertEquals(LoginActivity.class.getName(), Screens.waitForStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void meetingStatusAndSdkFailuresShowTheirToasts() {
        MeetingService meetings = ZoomSDK.getInstance().getMeetingService();
        Screens.row(main, 0).performClick();
        // Waiting for the host shows its toast and leaves the meeting, so the status returns to
        // idle.
        main.onMeetingStatusChanged(MeetingStatus.MEETING_STATUS_WAITINGFORHOST, 0, 0);
        assertEquals("Not started Please wait", ShadowToast.getTextOfLatestToast());
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, meetings.status);

        main.onMeetingStatusChanged(MeetingStatus.MEETING_STATUS_FAILED, 4, 0);
        assertEquals("Version of ZoomSDK is too low!", ShadowToast.getTextOfLatestToast());
        // The failure toast includes both the error code and the internal code, here 2 and 7.
        main.onZoomSDKInitializeResult(2, 7);
        assertEquals("Failed to initialize. Error: 2, internalErrorCode=7", ShadowToast.getTextOfLatestToast());
    }
}
