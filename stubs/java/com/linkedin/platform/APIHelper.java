/*
 * Stand-in for the LinkedIn Mobile SDK, not the SDK itself: only the members the app calls. The
 * member profile (id, firstName, lastName, emailAddress) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers profile requests from the member the session was authorized with.
 */
public final class APIHelper {
    private final Context context;

    private APIHelper(Context context) {
        this.context = context;
    }

    public static APIHelper getInstance(Context context) {
        return new APIHelper(context);
    }

    public void getRequest(Activity activity, String url, ApiListener listener) {
        Bundle member = LISessionManager.getInstance(context).member;
        if (member == null) {
            listener.onApiError(new LIApiError("Not authorized"));
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            for (String key : new String[]{"id", "firstName", "lastName", "emailAddress"}) {
                profile.put(key, member.getString(key));
            }
        } catch (JSONException e) {
            listener.onApiError(new LIApiError(e.getMessage()));
            return;
        }
        listener.onApiSuccess(new ApiResponse(profile));
    }
}
