package com.gartatec.gartatec.models;

/**
 * Body of the token check: the user and the token saved at login.
 */
public class CheckToken {

    private String userId;
    private String token;

    public CheckToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
