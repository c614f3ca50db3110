/*
 * Receives the failure exception; AsyncTask may pass null when the body was empty.
 */
package com.gartatec.gartatec.interfaces;

public interface ExceptionInterface {
    public void onException(Exception e);
}
