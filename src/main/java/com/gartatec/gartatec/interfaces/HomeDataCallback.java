/*
 * Listener whose success callback receives a list of HomeData objects.
 */
package com.gartatec.gartatec.interfaces;

import com.gartatec.gartatec.models.HomeData;

public interface HomeDataCallback extends TaskCompletedListner<HomeData> {
}
