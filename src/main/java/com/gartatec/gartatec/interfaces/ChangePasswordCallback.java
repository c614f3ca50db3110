/*
 * Listener whose success callback receives a list of ChangePasswordResponse objects.
 */
package com.gartatec.gartatec.interfaces;

import com.gartatec.gartatec.models.ChangePasswordResponse;

public interface ChangePasswordCallback extends TaskCompletedListner<ChangePasswordResponse> {
}
