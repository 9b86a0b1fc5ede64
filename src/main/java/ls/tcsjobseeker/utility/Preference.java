package ls.tcsjobseeker.utility;

import android.content.Context;
import android.content.SharedPreferences;

import ls.tcsjobseeker.networkcall.Constant;

/**
 * The stored session (user_id, token, user_detail) in the preferences file Constant.LOGIN_DETAILS.
 */
public class Preference {
    private final SharedPreferences preferences;

    private Preference(Context context) {
        preferences = context.getSharedPreferences(Constant.LOGIN_DETAILS, Context.MODE_PRIVATE);
    }

    public static Preference getInstance(Context context) {
        return new Preference(context);
    }

    /**
     * "" when nothing is stored under key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
