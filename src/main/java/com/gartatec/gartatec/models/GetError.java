package com.gartatec.gartatec.models;

/**
 * The "data" of a reply whose result is not "success": a code and a message a user can read.
 */
public class GetError {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
