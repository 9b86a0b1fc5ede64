/*
 * Stand-in for the LinkedIn Mobile SDK, not the SDK itself: only the members the app calls. The
 * member profile (id, firstName, lastName, emailAddress) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.linkedin.platform.listeners;

import org.json.JSONObject;

public final class ApiResponse {
    private final JSONObject data;

    public ApiResponse(JSONObject data) {
        this.data = data;
    }

    public JSONObject getResponseDataAsJson() {
        return data;
    }
}
