/*
 * Stand-in for the LinkedIn Mobile SDK, not the SDK itself: only the members the app calls. The
 * member profile (id, firstName, lastName, emailAddress) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.linkedin.platform.errors;

public class LIAuthError {
    private final String message;

    public LIAuthError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
