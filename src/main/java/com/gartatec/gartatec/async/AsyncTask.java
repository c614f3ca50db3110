/*
 * Runs one HTTP request off the main thread and reports the outcome to a TaskCompletedListner on
 * the UI thread. doInBackground sends the stored payload, with the stored request type, to url and
 * parses the body as JSON. It reads the "result" field: "success" (any case) goes to parseSuccess,
 * and anything else goes to parseError. Its findings are stored in isSuccess, errorObject,
 * exception and t. onPostExecute reads those fields and calls exactly one listener method.
 */
package com.gartatec.gartatec.async;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.gartatec.gartatec.interfaces.TaskCompletedListner;
import com.gartatec.gartatec.models.GetError;
import com.gartatec.gartatec.utility.HTTPUtils;
import com.gartatec.gartatec.utility.JsonOperation;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class AsyncTask<T> extends android.os.AsyncTask<String, Integer, List<T>> {

    private Context context;

    private String url;

    private ProgressBar progressBar;

    private TaskCompletedListner<T> taskCompletedListner;

    private Class<T> type;

    private Type responseType;

    private String requestPayload;

    private String requestType;

    private boolean isProgressVisible;

    private boolean isSuccess;

    private GetError errorObject;

    private Exception exception;

    private List<T> t;

    private String result;

    /**
     * Cleared by onCancelled; doInBackground checks it together with isCancelled before starting
     * the request.
     */
    boolean runOperation = true;

    private JsonOperation jsonOperation;


    /**
     * Leaves both type and responseType null; the other two constructors each set one of them for
     * parseSuccess.
     */
    public AsyncTask(Context context, TaskCompletedListner<T> taskCompletedListner, String url, String requestObject, String requestType, boolean isProgressVisible) {
        this.taskCompletedListner = taskCompletedListner;
        this.context = context;
        this.url = url;
        this.requestPayload = requestObject;
        this.requestType = requestType;
        this.isProgressVisible = isProgressVisible;
        jsonOperation = JsonOperation.getInstance();
    }

    public AsyncTask(Context context, TaskCompletedListner<T> taskCompletedListner, Class<T> type, String url, String requestObject, String requestType, boolean isProgressVisible) {
        this(context, taskCompletedListner, url, requestObject, requestType, isProgressVisible);
        this.type = type;
    }


    public AsyncTask(Context context, TaskCompletedListner<T> taskCompletedListner, Type type, String url, String requestObject, String requestType, boolean isProgressVisible) {
        this(context, taskCompletedListner, url, requestObject, requestType, isProgressVisible);
        this.responseType = type;
    }

    @Override
    protected void onCancelled() {
        if (runOperation) {
            runOperation = false;
        }
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<T> doInBackground(String... params) {
        // When cancelled before running, no request is made and the null t is returned.
        if (runOperation && !isCancelled()) {

            HttpURLConnection httpURLConnection = HTTPUtils.getHttpURLConnection(60000, url);
            try {
                result = HTTPUtils.getResponse(httpURLConnection, requestType, requestPayload);
                Log.d("Result", "" + url);
                Log.d("Result", "" + requestPayload);

                // A null or empty body sets neither errorObject nor exception, so the
                // listener gets onException(null).
                if (null != result && !result.isEmpty()) {
                    Log.d("Result", "" + result);
                    JSONObject jobj = new JSONObject(result);

                    // getString throws if "result" is absent; the catch below then records the
                    // exception, and the listener gets onException.
                    String success = jobj.getString("result");
                    Gson gson = new Gson();
                    if (success.equalsIgnoreCase("success")) {
                        isSuccess = true;
                        // Both type and responseType are passed; which one is non-null depends on
                        // the constructor used.
                        t = jsonOperation.parseSuccess(type, responseType, gson, jobj);
                    } else {
                        isSuccess = false;
                        errorObject = jsonOperation.parseError(result, gson, jobj);
                    }
                } else {
                    isSuccess = false;
                }
            } catch (Exception e) {
                Log.d("Exception", "" + e);
                isSuccess = false;
                exception = e;
            }
        }

        // Returns the field t, which stays null unless the success branch ran.
        return t;
    }

    @Override
    protected void onPostExecute(List<T> t) {
        super.onPostExecute(t);
        // Checks run in order: success first, then a parsed error, and otherwise the stored
        // exception, which may be null.
        if (isSuccess) {
            taskCompletedListner.onSuccess(t);
        } else if (errorObject != null) {
            taskCompletedListner.onError(errorObject);
        } else {
            taskCompletedListner.onException(exception);
        }

    }
}
