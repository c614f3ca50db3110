/*
 * Receives the parsed GetError when a response's result is not success.
 */
package com.gartatec.gartatec.interfaces;

import com.gartatec.gartatec.models.GetError;

public interface Error {
    public void onError(GetError error);
}
