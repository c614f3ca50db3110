/*
 * Holds a login reply's user for reading only: no constructor or setter here fills the fields, so
 * they are set from outside and read through the getters.
 */
package com.gartatec.gartatec.models;

/**
 * The user returned by a successful login.
 */
public class LoginResponse {

    private String _id;
    private String name;
    private String userType;
    private String token;
    private String subscriptionDays;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getUserType() {
        return userType;
    }

    public String getToken() {
        return token;
    }

    public String getSubscriptionDays() {
        return subscriptionDays;
    }
}
