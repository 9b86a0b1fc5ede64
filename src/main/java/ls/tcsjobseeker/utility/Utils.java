package ls.tcsjobseeker.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import ls.tcsjobseeker.R;

/**
 * Dialogs, the connectivity check and input checks shared by every screen.
 */
public class Utils {

    /**
     * Not shown yet: callers show and dismiss it around their request.
     */
    public static ProgressDialog progressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.plzWait));
        dialog.setCancelable(false);
        return dialog;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A message with an OK button that only closes it.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The server's own message, shown like a local one.
     */
    public static void dialog(Context context, String message) {
        showDialog(context, message);
    }

    /**
     * A message that stays until OK is tapped; OK closes it, then runs the action with the button.
     */
    public static void showDialogAction(Context context, String message, final View.OnClickListener action) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                action.onClick(view);
            }
        });
    }

    /**
     * Turns a VolleyError's text (its class name, then its cause) into a message for the user.
     */
    public static void getErrors(Context context, String error) {
        String message;
        if (error.contains("TimeoutError")) {
            message = "The server is not responding. Please try again later.";
        } else if (error.contains("NoConnectionError") || error.contains("NetworkError")) {
            message = "Unable to connect to the server. Please check your connection.";
        } else if (error.contains("AuthFailureError")) {
            message = "Your request was not authorised.";
        } else if (error.contains("ServerError")) {
            message = "The server could not complete the request. Please try again later.";
        } else if (error.contains("ParseError")) {
            message = "The server sent an unreadable response.";
        } else {
            message = "Something went wrong. Please try again.";
        }
        showDialog(context, message);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
