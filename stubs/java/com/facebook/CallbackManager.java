/*
 * Stand-in for the Facebook Login SDK, not the SDK itself: only the members the app calls. The
 * sign-in result (id, email, first_name, last_name) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public final class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Called by LoginManager.registerCallback.
     */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Handles only the log-in's own request code; true when it did.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            AccessToken token = new AccessToken(data.getExtras());
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("Log-in returned no profile"));
        }
        return true;
    }
}
