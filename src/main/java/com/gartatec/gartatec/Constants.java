/*
 * Holds fixed Zoom SDK configuration strings shared as interface constants.
 */
package com.gartatec.gartatec;

public interface Constants {

    String SDK_KEY = "YOUR_SDK_KEY";
    String SDK_SECRET = "YOUR_SDK_SECRET";
    String WEB_DOMAIN = "zoom.us";
}
