/*
 * Receives the list parsed from a response whose result field reads success.
 */
package com.gartatec.gartatec.interfaces;

import java.util.List;

public interface Success<T> {
    public void onSuccess(List<T> t);
}
