/*
 * Parses the "data" field of a server reply with Gson, either into a list of success objects or
 * into a GetError. A single lazily created instance, held in a static field, is shared through
 * getInstance.
 */
package com.gartatec.gartatec.utility;

import com.google.gson.Gson;
import com.gartatec.gartatec.models.GetError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonOperation<T> {
    private static JsonOperation jsonOperation = null;

    private JsonOperation() {
    }

    public static JsonOperation getInstance() {
        if (jsonOperation == null) {
            jsonOperation = new JsonOperation();
        }
        return jsonOperation;
    }

    public List<T> parseSuccess(Class<T> type, Type responseType, Gson gson, JSONObject obj) throws JSONException {

        // Throws JSONException when "data" is absent. org.json turns a nested value into its JSON
        // text and a JSON null into the string "null", so that string is treated like an empty
        // value.
        String tmp = obj.getString("data");
        if (tmp != null && !tmp.equals("") && !tmp.equalsIgnoreCase("null")) {

            List<T> result;
            // When a class is given, "data" holds one object, which is returned as a one-element
            // list. Otherwise responseType must be a list type, and it is parsed as is.
            if (type != null) {
                T res = gson.fromJson(tmp, type);
                result = new ArrayList<>();
                result.add(res);
            } else {
                result = gson.fromJson(tmp, responseType);
            }
            return result;
        } else {
            return new ArrayList<>();
        }
    }

    public GetError parseError(String body, Gson gson, JSONObject object) {
        String tmp = null;
        try {
            tmp = object.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If "data" was missing, tmp stays null and Gson returns null for it, so callers can
        // receive null.
        return gson.fromJson(tmp, GetError.class);
    }
}
