/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves. Written from
 * the app's own calls; it keeps what the app asks of it and runs no real meeting.
 */
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InMeetingService {

    private final InMeetingAudioController audioController = new InMeetingAudioController();
    private final InMeetingVideoController videoController = new InMeetingVideoController();
    private final Map<Long, InMeetingUserInfo> users = new LinkedHashMap<>();
    private long nextUserId = 1;

    /**
     * Starts the meeting being joined, with the one who joined as its participant.
     */
    void enterMeeting() {
        ZoomSDK sdk = ZoomSDK.getInstance();
        MeetingService meetingService = sdk.getMeetingService();
        if (meetingService.status != MeetingStatus.MEETING_STATUS_CONNECTING) {
            return;
        }
        addParticipant(meetingService.meeting.displayName);
        if (sdk.getMeetingSettingsHelper().autoConnectVoIPWhenJoinMeeting) {
            audioController.connectAudioWithVoIP();
        }
        meetingService.setStatus(MeetingStatus.MEETING_STATUS_INMEETING, 0);
    }

    /**
     * Someone else, such as the host whose video is shown, is in the meeting being joined.
     */
    public void addParticipant(String displayName) {
        long id = nextUserId++;
        users.put(id, new InMeetingUserInfo(id, displayName));
    }

    /**
     * Leaves (or, for a host, ends) the meeting if one is on; does nothing otherwise.
     */
    public void leaveCurrentMeeting(boolean endMeeting) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService.status == MeetingStatus.MEETING_STATUS_IDLE) {
            return;
        }
        users.clear();
        audioController.disconnectAudio();
        videoController.pinVideo(false, 0);
        meetingService.meeting = null;
        meetingService.setStatus(MeetingStatus.MEETING_STATUS_IDLE, 0);
    }

    public InMeetingAudioController getInMeetingAudioController() {
        return audioController;
    }

    public InMeetingVideoController getInMeetingVideoController() {
        return videoController;
    }

    /**
     * The participants' ids, or null when no meeting is on.
     */
    public List<Long> getInMeetingUserList() {
        return users.isEmpty() ? null : new ArrayList<>(users.keySet());
    }

    public InMeetingUserInfo getUserInfoById(long userId) {
        return users.get(userId);
    }
}
