/*
 * Lets a signed-in user change their password. A Save tap checks the three fields, and only when
 * every check passes does it post the old and new password with HomeActivity.TOKEN. The reply goes
 * to a callback built just before each request. On success, the server message is shown and the
 * screen closes when the user confirms. An invalid token clears the saved login and restarts at
 * the login screen, and any other message is shown in a dialog.
 */
package ls.tcsjobseeker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.HideKeyboard;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {
    ImageView ivBack;
    TextView tvSave;
    /**
     * These fields are filled by validate() and read by getParamsChangePassword(), so the request always
     * carries the last checked values.
     */
    String oldPass = "", newPassword = "", conPas = "";
    private IResult resultCallback;
    private VolleyService mVolleyService;
    private Context context;
    EditText etOldPassword, etNewPassword, etConfirmPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        new HideKeyboard().setupUI(findViewById(R.id.ll), ChangePasswordActivity.this);
        context = this;
        ivBack = findViewById(R.id.ivBack);
        tvSave = findViewById(R.id.tvSave);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        tvSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                // validate sends at most one request per tap, and only when all its checks pass.
                validate();
                break;
            case R.id.ivBack:
                finish();
                break;
        }

    }

    private void validate() {
        // The text is not trimmed, so spaces count toward the length and must match between the
        // new and confirm fields.
        oldPass = etOldPassword.getText().toString();
        newPassword = etNewPassword.getText().toString();
        conPas = etConfirmPassword.getText().toString();
        // Checks run in order and stop at the first failure, so one tap shows a single dialog. For
        // example, an empty confirm field with a 5-character new password reports the length rule,
        // not the confirm rule.
        if (oldPass.isEmpty()) {
            Utils.showDialog(context, "Please Enter Old Password");
        } else if (newPassword.isEmpty()) {
            Utils.showDialog(context, "Please Enter New Password");
        } else if (newPassword.length() < 6) {
            Utils.showDialog(context, "Password should be 6 and more character long");
        } else if (conPas.isEmpty()) {
            Utils.showDialog(context, "Please Enter Confirm Password");
        } else if (!newPassword.equals(conPas)) {
            Utils.showDialog(context, "Confirm Password Should be same as new password");
        } else {
            changePassword();
        }
    }

    private void changePassword() {
        initCallback();
        // The callback built by initCallback goes into the new VolleyService, so initCallback has
        // to run first.
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.jobportal.example/apps/candidates/changepassword", getParamsChangePassword(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsChangePassword() {
        // Sends a single form field, "jsonData", holding a JSON object such as
        // {"old_password":"old1","new_password":"new123"}. The confirm value is only checked on
        // the device and is never sent.
        JSONObject object = new JSONObject();
        try {
            object.put("old_password", oldPass);
            object.put("new_password", newPassword);

        } catch (JSONException e) {
            // put throws JSONException only for a null key or a non-finite number, and neither is
            // possible with these literal keys and string values.
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("jsonData", object.toString());
        return map;
    }

    private void initCallback() {
        resultCallback = new IResult() {

            @Override
            public void notifySuccess(String requestTag, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("response_status");
                    String response_msg = jsonObject.getString("response_msg");
                    // Only a success reply leads to finish, once the user taps the dialog; for
                    // every other outcome the user stays on the form.
                    if (response_status.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, response_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                    } else if (jsonObject.getString("response_msg").equals("Token is invalid.")) {
                        // Session expired: clear the stored login and return to the login screen
                        Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HomeActivity.TOKEN = "";
                                Preference.getInstance(context).putString("user_id", "");
                                Preference.getInstance(context).putString("token", "");
                                Preference.getInstance(context).putString("user_detail", "");
                                // NEW_TASK with CLEAR_TASK makes LoginActivity the root of a fresh
                                // task and drops every activity of the old one, so Back cannot
                                // return here.
                                startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        Utils.dialog(context, response_msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "response_status" or "response_msg",
                    // is only printed, and the user sees no dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestTag, VolleyError error) {
                // Network and HTTP failures go to Utils.getErrors as the text of the VolleyError.
                Utils.getErrors(context, error.toString());
            }
        };
    }
}
