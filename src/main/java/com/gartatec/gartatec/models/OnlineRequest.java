package com.gartatec.gartatec.models;

/**
 * Payload of the socket "join" and "leave" events.
 */
public class OnlineRequest {

    private String userId;
    private String token;

    public OnlineRequest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
