/*
 * Combines the success, error and exception callbacks; AsyncTask calls exactly one per request.
 */
package com.gartatec.gartatec.interfaces;

public interface TaskCompletedListner<T> extends Success<T>, Error, ExceptionInterface {
}
