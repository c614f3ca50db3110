/*
 * Holds one upcoming schedule entry: a live flag, an identifier, the league name, meeting id, user
 * id, meeting pass and an audio flag. The adapter reads leagueName and isLive to draw a row.
 * Implementing Serializable lets the entry go through Java serialization.
 */
package com.gartatec.gartatec.models;

import java.io.Serializable;

public class UpcomingSechData implements Serializable{
    private boolean isLive;
    private String _id;
    private String leagueName;
    private String meetingId;
    private String userId;
    private String meetingPass;
    private boolean isAudio;

    public String getMeetingPass() {
        return meetingPass;
    }

    public void setMeetingPass(String meetingPass) {
        this.meetingPass = meetingPass;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Alias for getMeetingPass: this pair and the meetingPass pair read and write the same field,
     * so setting either changes both.
     */
    public String getPassword() {
        return meetingPass;
    }

    public void setPassword(String password) {
        this.meetingPass = password;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}
