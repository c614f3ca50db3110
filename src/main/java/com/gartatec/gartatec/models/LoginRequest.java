package com.gartatec.gartatec.models;

/**
 * Body of the login request; the field names are the names the server reads.
 */
public class LoginRequest {

    private String userName;
    private String password;
    private String deviceName;

    public LoginRequest(String userName, String password, String deviceName) {
        this.userName = userName;
        this.password = password;
        this.deviceName = deviceName;
    }
}
