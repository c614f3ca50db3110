package com.gartatec.gartatec.models;

/**
 * App settings from the server; androidVersion is the newest versionCode released.
 */
public class SettingData {

    private int androidVersion;

    public int getAndroidVersion() {
        return androidVersion;
    }
}
