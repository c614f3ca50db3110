package com.gartatec.gartatec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

/**
 * Base of the login and main screens. Holds the one socket.io connection that every screen shares,
 * created from the socket_url setting the first time a screen starts.
 */
public class BaseActivity extends AppCompatActivity {

    public static Socket socket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (socket == null) {
            try {
                socket = IO.socket(getResources().getString(R.string.socket_url));
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * True only when an active network exists and reports connected.
     */
    public boolean isnetworkavailable() {
        ConnectivityManager conn =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        return !(networkInfo == null || !networkInfo.isConnected());
    }

    public void launchActivity(Context context, Class<?> activity) {
        startActivity(new Intent(context, activity));
    }

    public String getSavedUserId() {
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return preferences.getString("userId", "");
    }

    /**
     * The app's versionCode, or 0 when the package manager does not know the app.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
