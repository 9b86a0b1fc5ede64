/*
 * Stand-in for the LinkedIn Mobile SDK, not the SDK itself: only the members the app calls. The
 * member profile (id, firstName, lastName, emailAddress) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
