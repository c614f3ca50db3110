/*
 * Listener whose success callback receives a list of UpcomingSechResponse objects.
 */
package com.gartatec.gartatec.interfaces;

import com.gartatec.gartatec.models.UpcomingSechResponse;

public interface UpcomingSchCallback extends TaskCompletedListner<UpcomingSechResponse> {
}
