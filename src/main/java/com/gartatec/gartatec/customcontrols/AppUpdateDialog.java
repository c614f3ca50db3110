/*
 * Shows a dialog built from app_update_dialog, with no title and a transparent window background.
 * The dialog cannot be cancelled, so its single button is the way to close it. That button
 * dismisses the dialog and then calls the listener's onInstallClick. The listener must be supplied
 * through the two-argument constructor or setListener before the button is pressed.
 */
package com.gartatec.gartatec.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.gartatec.gartatec.R;
import com.gartatec.gartatec.interfaces.DialogClickListener;

public class AppUpdateDialog {
    Context context;
    private Dialog popDialog;
    DialogClickListener listner;
    public AppUpdateDialog(Context context) {
        this.context=context;
    }

    public AppUpdateDialog(Context context, DialogClickListener listner) {
        this.context = context;
        this.listner = listner;
    }

    public void setListener(DialogClickListener listener){
        this.listner = listener;
    }

    public void showOptionDialog() {
        // Dismisses any dialog from an earlier call, so repeated calls leave only one on screen.
        if(popDialog!=null)
            popDialog.dismiss();

        popDialog = new Dialog(context);
        popDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popDialog.setContentView(R.layout.app_update_dialog);
        popDialog.setCancelable(false);
        popDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        Button rateTheAppButton=popDialog.findViewById(R.id.rate_the_app_button);
        rateTheAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                listner.onInstallClick();
            }
        });
        popDialog.show();
    }
}
