package com.gartatec.gartatec.models;

/**
 * Body that carries only the token saved at login.
 */
public class TokenRequest {

    private String token;

    public TokenRequest(String token) {
        this.token = token;
    }
}
