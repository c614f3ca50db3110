/*
 * Callback that AppUpdateDialog invokes after its button dismisses the dialog.
 */
package com.gartatec.gartatec.interfaces;

public interface DialogClickListener {

    void onInstallClick();
}
