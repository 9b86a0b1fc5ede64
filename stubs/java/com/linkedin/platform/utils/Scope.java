/*
 * Stand-in for the LinkedIn Mobile SDK, not the SDK itself: only the members the app calls. The
 * member profile (id, firstName, lastName, emailAddress) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.linkedin.platform.utils;

public final class Scope {
    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission W_SHARE = new LIPermission("w_share");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");
    private final String permissions;

    private Scope(String permissions) {
        this.permissions = permissions;
    }

    public static Scope build(LIPermission... permissions) {
        StringBuilder names = new StringBuilder();
        for (LIPermission permission : permissions) {
            names.append(names.length() == 0 ? "" : " ").append(permission.name);
        }
        return new Scope(names.toString());
    }

    @Override
    public String toString() {
        return permissions;
    }

    public static final class LIPermission {
        private final String name;

        LIPermission(String name) {
            this.name = name;
        }
    }
}
