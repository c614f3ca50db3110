/*
 * Listener whose success callback receives a list of LoginResponse objects.
 */
package com.gartatec.gartatec.interfaces;

import com.gartatec.gartatec.models.LoginResponse;

public interface LoginResponseCallback extends TaskCompletedListner<LoginResponse> {
}
