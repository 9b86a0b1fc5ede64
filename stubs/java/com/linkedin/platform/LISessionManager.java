/*
 * Stand-in for the LinkedIn Mobile SDK, not the SDK itself: only the members the app calls. The
 * member profile (id, firstName, lastName, emailAddress) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public final class LISessionManager {
    public static final int REQUEST_CODE = 3672;
    public static final String ACTION_AUTHORIZE = "com.linkedin.android.auth.AUTHORIZE_APP";
    private static final LISessionManager INSTANCE = new LISessionManager();
    private AuthListener authListener;
    /**
     * The signed-in member, from the authorization result; null before it.
     */
    Bundle member;

    private LISessionManager() {
    }

    public static LISessionManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Asks the host to authorize the scope; the answer comes back through onActivityResult.
     */
    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        authListener = listener;
        member = null;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).putExtra("scope", scope.toString()), REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || authListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            member = data.getExtras();
            authListener.onAuthSuccess();
        } else {
            authListener.onAuthError(new LIAuthError("Authorization was cancelled"));
        }
    }
}
