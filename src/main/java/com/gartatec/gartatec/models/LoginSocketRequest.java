package com.gartatec.gartatec.models;

/**
 * Payload of the socket "login" event, which ties the socket to the user.
 */
public class LoginSocketRequest {

    private String _id;
    private String token;

    public LoginSocketRequest(String _id, String token) {
        this._id = _id;
        this.token = token;
    }
}
