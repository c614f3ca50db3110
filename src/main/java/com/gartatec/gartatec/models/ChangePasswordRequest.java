/*
 * Holds the four values a password change sends, set once by the constructor; there is no getter
 * or setter, so nothing in this class reads them back.
 */
package com.gartatec.gartatec.models;

/**
 * Body of the change-password request.
 */
public class ChangePasswordRequest {

    private String userId;
    private String oldPassword;
    private String newPassword;
    private String token;

    public ChangePasswordRequest(String userId, String oldPassword, String newPassword, String token) {
        this.userId = userId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.token = token;
    }
}
