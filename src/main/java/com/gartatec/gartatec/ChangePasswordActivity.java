/*
 * Lets a signed-in user change their password through a three-field form. Submitting first
 * validates the fields and shows inline errors, which are then rechecked on every edit. A request
 * built from the saved userId and token is sent only after validation has cleared isError and the
 * network is up. The activity itself is the SecurityService callback: every outcome hides the
 * progress bar, errors and exceptions show a toast, and a success with a message shows a dialog
 * whose Ok closes the screen.
 */
package com.gartatec.gartatec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.gartatec.gartatec.factory.InstanceFactory;
import com.gartatec.gartatec.interfaces.ChangePasswordCallback;
import com.gartatec.gartatec.models.ChangePasswordRequest;
import com.gartatec.gartatec.models.ChangePasswordResponse;
import com.gartatec.gartatec.models.GetError;
import com.gartatec.gartatec.service.SecurityService;

import java.util.List;

public class ChangePasswordActivity extends AppCompatActivity implements ChangePasswordCallback {


    ImageView backIMV;
    Button submitBT;
    EditText oldPasswordET,newPasswordET,confirmPasswordET;
    TextInputLayout newPasswordLL,oldPasswordLL,confirmPasswordLL;
    private ProgressBar progressBar;


    /**
     * Stays false until the first validation run; after that every text change in any field reruns
     * ShowError so the errors update live.
     */
    private boolean isShowError = false;
    /**
     * Starts true, so a submit before any validation only shows the errors.
     */
    private boolean isError = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        backIMV = findViewById(R.id.backIMV);
        submitBT = findViewById(R.id.submitBT);
        newPasswordET = findViewById(R.id.newPasswordET);
        oldPasswordET = findViewById(R.id.oldPasswordET);
        newPasswordLL = findViewById(R.id.newPasswordLL);
        oldPasswordLL = findViewById(R.id.oldPasswordLL);
        confirmPasswordLL = findViewById(R.id.confirmPasswordLL);
        progressBar = findViewById(R.id.progressBar);
        confirmPasswordET = findViewById(R.id.confirmPasswordET);
        AddTextWatcher();
        backIMV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when the last validation left isError false; otherwise
                // validation runs and the user has to press again to send.
                if(!isError){
                    changePassword();
                }else{
                    ShowError();
                }
            }
        });
    }

    private void changePassword() {
        SecurityService service = InstanceFactory.getInstance(SecurityService.class);
        String oldPassword = oldPasswordET.getText().toString().trim();
        String newPassword = newPasswordET.getText().toString().trim();
        // Both passwords are trimmed, so whitespace-only input counts as empty and goes to
        // ShowError; the confirm field is not rechecked here.
        if(oldPassword!=null && oldPassword.length()>0 &&  newPassword!=null && newPassword.length()>0) {
            // When offline, only a toast appears: no request is sent and the progress bar stays
            // hidden.
            if (isnetworkavailable()) {
                String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.changePassword);
                ChangePasswordRequest request = new ChangePasswordRequest(getSavedUserId(), oldPassword, newPassword, getToken());
                // Shown before the call; each of onSuccess, onError and onException hides it
                // again.
                showProgress();
                service.changePassword(ChangePasswordActivity.this, ChangePasswordActivity.this,
                        request, url, false);
            }else {
                Toast.makeText(ChangePasswordActivity.this,"Please check you network connection",Toast.LENGTH_LONG).show();
            }
        }else{
            ShowError();
        }
    }

    /**
     * Checks the three fields in order and sets or clears each layout's error; confirm must be
     * non-empty and equal to the trimmed new password. Each check overwrites isError, so its final
     * value comes from the confirm check alone. An empty old password with matching new and
     * confirm values ends with isError false, and changePassword's own empty check then catches
     * it.
     */
    private void ShowError() {
        isShowError = true;
        String oldPassword = oldPasswordET.getText().toString().trim();
        String newPassword = newPasswordET.getText().toString().trim();
        String confirmPassword = confirmPasswordET.getText().toString().trim();
        if (oldPassword.length() == 0) {
            isError =true;
            oldPasswordLL.setErrorEnabled(true);
            oldPasswordLL.setError(getResources().getString(R.string.enter_old_pass));
        } else {
            isError =false;
            oldPasswordLL.setError(null);
            oldPasswordLL.setErrorEnabled(false);
        }
        if (newPassword.length() == 0) {
            isError =true;
            newPasswordLL.setErrorEnabled(true);
            newPasswordLL.setError(getResources().getString(R.string.enter_new_pass));
        } else {
            isError =false;
            newPasswordLL.setError(null);
            newPasswordLL.setErrorEnabled(false);
        }

        if (confirmPassword.length() == 0) {
            isError = true;
            confirmPasswordLL.setErrorEnabled(true);
            confirmPasswordLL.setError(getResources().getString(R.string.enter_confirm_pass));
        }else if(!confirmPassword.equals(newPassword)){
            isError =true;
            confirmPasswordLL.setErrorEnabled(true);
            confirmPasswordLL.setError(getResources().getString(R.string.password_not_match));
        }else{
            isError =false;
            confirmPasswordLL.setError(null);
            confirmPasswordLL.setErrorEnabled(false);
        }

    }

    /**
     * True only when an active network exists and reports connected; no active network counts as
     * offline.
     */
    public boolean isnetworkavailable() {
        ConnectivityManager conn =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        return !(networkInfo == null || !networkInfo.isConnected());


    }

    /**
     * Saved userId from the UserData preferences, or an empty string when none is stored.
     */
    private String getSavedUserId() {
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return preferences.getString("userId", "");
    }

    /**
     * Saved token from the same preferences, empty when absent.
     */
    private String getToken() {
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return preferences.getString("token", "");
    }

    /**
     * Shows the server's error message as is; the form stays open for another try.
     */
    @Override
    public void onError(GetError error) {

        hideProgress();
        Toast.makeText(ChangePasswordActivity.this,error.getMessage(),Toast.LENGTH_LONG).show();

    }

    /**
     * Any exception is reported to the user as a network problem.
     */
    @Override
    public void onException(Exception exception) {

        hideProgress();
        Toast.makeText(ChangePasswordActivity.this,"Please check you network connection",Toast.LENGTH_LONG).show();

    }

    /**
     * Only the first response element is read. The dialog appears only for a non-empty message;
     * otherwise the screen stays open with the progress bar hidden.
     */
    @Override
    public void onSuccess(List<ChangePasswordResponse> response) {

        hideProgress();
        ChangePasswordResponse changePasswordResponse = response.get(0);
        if(changePasswordResponse.getMessage()!=null && !changePasswordResponse.getMessage().equalsIgnoreCase("")) {
            AlertDialog alertDialog = new AlertDialog.Builder(ChangePasswordActivity.this).create();
            alertDialog.setMessage("" + changePasswordResponse.getMessage());
            alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Not cancelable, so Ok and its finish are the only way out.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Attaches the same watcher to all three fields; each one reruns ShowError after an edit, but
     * only once isShowError has been set by a first validation.
     */
    private void AddTextWatcher(){
        oldPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(isShowError) {
                    ShowError();
                }
            }
        });

        newPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(isShowError) {
                    ShowError();
                }
            }
        });

        confirmPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(isShowError) {
                    ShowError();
                }
            }
        });
    }

    /**
     * Visibility toggles for the progress bar around the change-password call.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
}
