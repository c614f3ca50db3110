/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves. Written from
 * the app's own calls; it keeps what the app asks of it and runs no real meeting.
 */
package us.zoom.sdk;

public class InMeetingAudioController {

    public boolean audioConnected;
    public boolean myAudioMuted;
    public boolean loudSpeaker = true;

    public void connectAudioWithVoIP() {
        audioConnected = true;
    }

    public void disconnectAudio() {
        audioConnected = false;
    }

    public void muteMyAudio(boolean mute) {
        myAudioMuted = mute;
    }

    /**
     * Output can be switched only while audio is connected.
     */
    public boolean canSwitchAudioOutput() {
        return audioConnected;
    }

    public void setLoudSpeakerStatus(boolean on) {
        loudSpeaker = on;
    }
}
