/*
 * Robolectric tests of the meeting screen, each run after a reset of the shared socket and the
 * meeting listeners. A test logs alice in and taps a schedule row so that the main screen joins
 * that row's meeting. It then opens the started AllOneActivity and polls the main looper until the
 * meeting service reports in-meeting. Results are read from fields of the SDK objects, from the
 * speaker view, and from counts of socket listeners, which show whether the screen took its
 * handlers off. Schedule state on the server is changed through the operator route and set back in
 * finally blocks, so later tests see the starting schedules.
 */
package com.gartatec.gartatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class AllOneActivityTest {

    /**
     * Fetched once when the test object is built; the assertions read plain fields of these SDK
     * objects, such as audioConnected and loudSpeaker, rather than calling methods.
     */
    private final InMeetingService inMeeting = ZoomSDK.getInstance().getInMeetingService();
    private final InMeetingAudioController audio = inMeeting.getInMeetingAudioController();

    @Before
    public void setUp() {
        Screens.reset();
    }

    /** Logs in as alice, taps the schedule row and opens the meeting screen it starts. */
    private AllOneActivity openMeeting(int row) throws Exception {
        Screens.row(Screens.openMain("alice", "alice123"), row).performClick();
        // The participant is added after the join starts but before the screen is built, so it
        // already exists when the screen's start-up code runs.
        inMeeting.addParticipant("EPL-Studio");
        AllOneActivity meeting = Screens.open(AllOneActivity.class);
        // waitFor idles the main looper every 20 ms and fails after 15 seconds if the status never
        // changes.
        Screens.waitFor(() -> ZoomSDK.getInstance().getMeetingService().status == MeetingStatus.MEETING_STATUS_INMEETING);
        return meeting;
    }

    private static boolean watching() {
        // True when the operator route's reply to an empty body contains u1, the id saved for
        // alice at login; tests wait on it to see the join and the leave reach the server.
        return Screens.post("operator", "{}").contains("\"u1\"");
    }

    private static int listening(String event) {
        // Counts the handlers for the event on the one shared socket; comparing counts before and
        // after a leave shows whether the screen removed its own.
        return BaseActivity.socket.listeners(event).size();
    }

    private static int icon(AllOneActivity meeting) {
        // The resource id that the speaker icon's current drawable was created from, so icon
        // changes can be compared with R.drawable ids.
        return shadowOf(((ImageView) meeting.findViewById(R.id.speakerIMV)).getDrawable()).getCreatedFromResId();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Settling waits for the app's requests to return and then runs the looper, so whatever
        // the button triggers has finished before the next assertion.
        Screens.settle();
    }

    @Test
    public void startJoinsOnTheServerAndPinsTheSchedulesVideo() throws Exception {
        AllOneActivity meeting = openMeeting(0);
        Screens.waitFor(AllOneActivityTest::watching);
        assertTrue(inMeeting.getInMeetingVideoController().pinned);
        assertTrue(ZoomSDK.getInstance().getMeetingSettingsHelper().galleryVideoViewDisabled);
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.speakerIMV).getVisibility());
        assertTrue(audio.audioConnected);
    }

    @Test
    public void scheduleWithoutAudioOrHostUnpinsTurnsTheSpeakerOffAndHidesIt() throws Exception {
        AllOneActivity meeting = openMeeting(2);
        assertFalse(ZoomSDK.getInstance().getMeetingSettingsHelper().galleryVideoViewDisabled);
        assertEquals(View.GONE, meeting.findViewById(R.id.speakerIMV).getVisibility());
        assertFalse(audio.loudSpeaker);
        assertFalse(audio.audioConnected);
    }

    @Test
    public void buttonsToggleTheSpeakerShowTheWallAndLeaveAfterAsking() throws Exception {
        AllOneActivity meeting = openMeeting(0);
        // The speaker starts on, so the first tap mutes it and the second turns it back on.
        meeting.findViewById(R.id.speakerIMV).performClick();
        assertEquals(R.drawable.ic_speaker_mute, icon(meeting));
        assertFalse(audio.loudSpeaker);
        meeting.findViewById(R.id.speakerIMV).performClick();
        assertEquals(R.drawable.ic_speaker, icon(meeting));
        assertTrue(audio.loudSpeaker);

        meeting.findViewById(R.id.allIMV).performClick();
        assertTrue(meeting.videoWall);

        meeting.onBackPressed();
        assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(meeting.isFinishing());

        // Waiting for the join first means the closing !watching wait really proves that the leave
        // reached the server.
        Screens.waitFor(AllOneActivityTest::watching);
        int loginUser = listening("loginUser");
        meeting.findViewById(R.id.leaveIMV).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isFinishing());
        assertEquals(loginUser - 1, listening("loginUser"));
        assertFalse(ZoomSDK.getInstance().getMeetingService().listeners.contains(meeting));
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().status);
        Screens.waitFor(() -> !watching());
    }

    @Test
    public void noVideoForThisScheduleEndsTheMeetingAndForAnotherDoesNothing() throws Exception {
        AllOneActivity meeting = openMeeting(0);
        Screens.waitFor(AllOneActivityTest::watching);
        AtomicInteger heard = new AtomicInteger();
        BaseActivity.socket.on("noVideo", args -> heard.incrementAndGet());
        try {
            Screens.post("operator", "{\"scheduleId\":\"s3\",\"isLive\":false}");
            // Waiting for the test's own listener and then settling gives the screen's handler for
            // the same event time to run, so a missing dialog means the screen ignored s3.
            Screens.waitFor(() -> heard.get() == 1);
            Screens.settle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            Screens.post("operator", "{\"scheduleId\":\"s1\",\"isLive\":false}");
            Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Video is not live. Please try after sometime", shadowOf(dialog).getMessage().toString());
            answer(DialogInterface.BUTTON_POSITIVE);
        } finally {
            Screens.post("operator", "{\"scheduleId\":\"s1\",\"isLive\":true}");
            Screens.post("operator", "{\"scheduleId\":\"s3\",\"isLive\":true}");
        }
        assertTrue(meeting.isFinishing());
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().status);
        Screens.waitFor(() -> !watching());
    }

    @Test
    public void newerLoginLeavesTheMeetingAndOpensLogin() throws Exception {
        AllOneActivity meeting = openMeeting(0);
        Screens.waitFor(AllOneActivityTest::watching);
        int noVideo = listening("noVideo");
        int loginUser = listening("loginUser");
        Screens.loginElsewhereUntil(meeting::isFinishing);
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().status);
        assertEquals(LoginActivity.class.getName(), Screens.waitForStarted().getComponent().getClassName());
        // One fewer listener on each event shows that the screen removed both of its handlers when
        // it closed.
        assertEquals(noVideo - 1, listening("noVideo"));
        assertEquals(loginUser - 1, listening("loginUser"));
        Screens.waitFor(() -> !watching());
    }

    @Test
    public void meetingWithNoScheduleSelectedUnpinsAndKeepsTheSpeaker() throws Exception {
        Screens.row(Screens.openMain("alice", "alice123"), 0).performClick();
        // As when Android brings the meeting screen back in a new process.
        MainActivity.selectedMatch = null;
        AllOneActivity meeting = Screens.open(AllOneActivity.class);
        Screens.waitFor(() -> ZoomSDK.getInstance().getMeetingService().status == MeetingStatus.MEETING_STATUS_INMEETING);
        assertFalse(ZoomSDK.getInstance().getMeetingSettingsHelper().galleryVideoViewDisabled);
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.speakerIMV).getVisibility());
    }
}
