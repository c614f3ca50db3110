/*
 * Plain holder for a change-password reply: an identifier and a message, each with a getter and
 * setter.
 */
package com.gartatec.gartatec.models;

public class ChangePasswordResponse {

    private String _id;
    private String message;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
