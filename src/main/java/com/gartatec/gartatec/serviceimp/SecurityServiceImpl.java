/*
 * Implements every SecurityService call the same way: the request model is turned into JSON with
 * one shared Gson instance. A project AsyncTask is then built from the context, the caller's
 * callback, the response class to parse into, the URL, that JSON string, an HTTP method name and
 * the progress flag, and started with execute(). The login, password change, token check and
 * upcoming schedule calls use POST, while the settings and home data calls use GET. Each method
 * returns at once, so results reach the caller only through its callback.
 */
package com.gartatec.gartatec.serviceimp;

import android.content.Context;

import com.google.gson.Gson;
import com.gartatec.gartatec.async.AsyncTask;
import com.gartatec.gartatec.interfaces.ChangePasswordCallback;
import com.gartatec.gartatec.interfaces.HomeDataCallback;
import com.gartatec.gartatec.interfaces.LoginResponseCallback;
import com.gartatec.gartatec.interfaces.SettingDataCallback;
import com.gartatec.gartatec.interfaces.UpcomingSchCallback;
import com.gartatec.gartatec.models.ChangePasswordRequest;
import com.gartatec.gartatec.models.ChangePasswordResponse;
import com.gartatec.gartatec.models.CheckToken;
import com.gartatec.gartatec.models.HomeData;
import com.gartatec.gartatec.models.LoginRequest;
import com.gartatec.gartatec.models.LoginResponse;
import com.gartatec.gartatec.models.SettingData;
import com.gartatec.gartatec.models.TokenRequest;
import com.gartatec.gartatec.models.UpcomingSechResponse;
import com.gartatec.gartatec.service.SecurityService;
import com.gartatec.gartatec.utility.HTTPUtils;

public class SecurityServiceImpl implements SecurityService {
    /**
     * Created once in the constructor and reused by every method to turn request models into JSON.
     */
    private Gson gson;

    public SecurityServiceImpl() {
        gson = new Gson();
    }

    @Override
    public void login(Context context, LoginResponseCallback callback, LoginRequest data, String url, boolean progressBarShow) {
        // The class object is passed along because the generic type argument alone is not
        // available at run time to choose what the reply is parsed into.
        Class<LoginResponse> type = LoginResponse.class;
        String req = gson.toJson(data);
        new AsyncTask<LoginResponse>(context, callback, type, url, req, HTTPUtils.HTTP_POST, progressBarShow).execute();
    }

    @Override
    public void changePassword(Context context, ChangePasswordCallback callback, ChangePasswordRequest data, String url, boolean progressBarShow) {
        Class<ChangePasswordResponse> type = ChangePasswordResponse.class;
        String req = gson.toJson(data);
        new AsyncTask<ChangePasswordResponse>(context, callback, type, url, req, HTTPUtils.HTTP_POST, progressBarShow).execute();
    }

    @Override
    public void checkToken(Context context, ChangePasswordCallback callback, CheckToken data, String url, boolean progressBarShow) {
        // The response is parsed as the ChangePasswordResponse that the callback takes.
        Class<ChangePasswordResponse> type = ChangePasswordResponse.class;
        String req = gson.toJson(data);
        new AsyncTask<ChangePasswordResponse>(context, callback, type, url, req, HTTPUtils.HTTP_POST, progressBarShow).execute();
    }

    @Override
    public void upcomingSch(Context context, UpcomingSchCallback callback, TokenRequest data, String url, boolean progressBarShow) {
        String req = gson.toJson(data);
        // Same pattern as login, with the response class given inline instead of through a local
        // variable.
        new AsyncTask<UpcomingSechResponse>(context, callback, UpcomingSechResponse.class, url, req, HTTPUtils.HTTP_POST, progressBarShow).execute();

    }

    @Override
    public void getSetting(Context context, SettingDataCallback callback, TokenRequest data, String url, boolean progressBarShow) {
        Class<SettingData> type = SettingData.class;
        String req = gson.toJson(data);
        // Uses HTTPUtils.HTTP_GET, yet the token is still serialized and handed over exactly as in
        // the POST calls.
        new AsyncTask<SettingData>(context, callback, type, url, req, HTTPUtils.HTTP_GET, progressBarShow).execute();
    }

    @Override
    public void homeData(Context context, HomeDataCallback callback, TokenRequest data, String url, boolean progressBarShow) {
        Class<HomeData> type = HomeData.class;
        String req = gson.toJson(data);
        new AsyncTask<HomeData>(context, callback, type, url, req, HTTPUtils.HTTP_GET, progressBarShow).execute();
    }
}
