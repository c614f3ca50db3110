/*
 * Listener whose success callback receives a list of SettingData objects.
 */
package com.gartatec.gartatec.interfaces;

import com.gartatec.gartatec.models.SettingData;

public interface SettingDataCallback extends TaskCompletedListner<SettingData> {
}
