package com.gartatec.gartatec.service;

import android.content.Context;

import com.gartatec.gartatec.interfaces.ChangePasswordCallback;
import com.gartatec.gartatec.interfaces.HomeDataCallback;
import com.gartatec.gartatec.interfaces.LoginResponseCallback;
import com.gartatec.gartatec.interfaces.SettingDataCallback;
import com.gartatec.gartatec.interfaces.UpcomingSchCallback;
import com.gartatec.gartatec.models.ChangePasswordRequest;
import com.gartatec.gartatec.models.CheckToken;
import com.gartatec.gartatec.models.LoginRequest;
import com.gartatec.gartatec.models.TokenRequest;

/**
 * Server calls used by the app. Each method only starts the request and returns nothing; the
 * parsed response arrives later through the callback it is given.
 */
public interface SecurityService {

    /**
     * Http request using asynctask class
     *
     * @param context  - pass context of your class
     * @param callback - pass callback of your class
     * @param data     - pass request object which you want to send to server
     * @param url      - pass url string
     */
    void login(Context context, LoginResponseCallback callback, LoginRequest data, String url, boolean progressBarShow);

    /**
     * The other methods take the same context, url and progressBarShow as login. Only the request
     * object and the callback type change.
     */
    void changePassword(Context context, ChangePasswordCallback callback, ChangePasswordRequest data, String url, boolean progressBarShow);

    void checkToken(Context context, ChangePasswordCallback callback, CheckToken data, String url, boolean progressBarShow);

    void upcomingSch(Context context, UpcomingSchCallback callback, TokenRequest data, String url, boolean progressBarShow);

    void getSetting(Context context, SettingDataCallback callback, TokenRequest data, String url, boolean progressBarShow);

    void homeData(Context context, HomeDataCallback callback, TokenRequest data, String url, boolean progressBarShow);
}
