/*
 * Signs up a new candidate. validate trims the four fields and stops at the first failing check,
 * in form order; callWS then posts the fields as one jsonData JSON string. On a success status the
 * response_data object is stored as the session under the same keys a log-in uses, and
 * HomeActivity.TOKEN is set from it. HomeActivity then opens and this form finishes. Any other
 * status shows the server's message and leaves the form filled.
 */
package ls.tcsjobseeker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.model.UserData;
import ls.tcsjobseeker.networkcall.Constant;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.URLS;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.HideKeyboard;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Candidate sign-up. On success the new session is stored as a log-in stores it, then HomeActivity
 * opens and this screen closes.
 */
public class RegistrationActivity extends Activity implements View.OnClickListener {
    EditText etFirstName, etLastName, etEmailAddress, etPassword;
    String firstName = "", lastName = "", email = "", password = "";
    Context context;
    private VolleyService mVolleyService;
    private IResult resultCallback;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        new HideKeyboard().setupUI(findViewById(R.id.ll), this);
        context = this;
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etEmailAddress = findViewById(R.id.etEmailAddress);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvSignUp).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSignUp:
                validate();
                break;
        }
    }

    /**
     * Only the first problem is reported: with an empty first name and a bad email, only the
     * first-name message appears. The password is checked after trimming, so "  abc12 " counts as
     * five characters and is refused.
     */
    private void validate() {
        firstName = etFirstName.getText().toString().trim();
        lastName = etLastName.getText().toString().trim();
        email = etEmailAddress.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (firstName.isEmpty()) Utils.showDialog(this, "Please enter your first name.");
        else if (lastName.isEmpty()) Utils.showDialog(this, "Please enter your last name.");
        else if (!Utils.isValidEmail(email)) Utils.showDialog(this, "Please Enter valid email address");
        else if (password.length() < 6) Utils.showDialog(this, "Password should be 6 and more character long");
        else callWS();
    }

    private void callWS() {
        // The callback must be built before VolleyService, which takes it when constructed.
        initCallback();
        mVolleyService = new VolleyService(resultCallback, this);
        // No session exists yet, so no token is sent.
        mVolleyService.postStringRequest(this, "POST", URLS.SIGNUP, getParamsSignup(), "");
    }

    private Map<String, String> getParamsSignup() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("first_name", firstName);
            jsonBody.put("last_name", lastName);
            jsonBody.put("email_address", email);
            jsonBody.put("password", password);
            // Besides the form fields, the body carries the user type and device type from
            // Constant and a fixed device_id.
            jsonBody.put("type", Constant.USER_TYPE);
            jsonBody.put("device_type", Constant.DEVICE_TYPE);
            jsonBody.put("device_id", "1234");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", jsonBody.toString());
        return params;
    }

    private void initCallback() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    String responseStatus = object.getString("response_status");
                    String responseMsg = object.getString("response_msg");
                    if (responseStatus.equalsIgnoreCase("success")) {
                        JSONObject responseData = object.getJSONObject("response_data");
                        // response_data is parsed into UserData for the token and also stored raw
                        // under USER_DETAIL, so later reads get every field the server sent.
                        UserData userData = gson.fromJson(responseData.toString(), UserData.class);
                        // These writes run in order: if user_id or token is missing, getString
                        // throws after the earlier writes, the catch only logs, and no screen
                        // opens.
                        Preference.getInstance(context).putString(Constant.USER_DETAIL, responseData.toString());
                        Preference.getInstance(context).putString(Constant.USER_ID, responseData.getString("user_id"));
                        Preference.getInstance(context).putString(Constant.TOKEN, responseData.getString("token"));
                        // Set before HomeActivity starts, so the first request from there already
                        // carries the new token.
                        HomeActivity.TOKEN = userData.getToken();
                        startActivity(new Intent(context, HomeActivity.class));
                        // Finishing keeps the sign-up form off the back stack behind Home.
                        finish();
                    } else {
                        Utils.dialog(context, responseMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                // Network failures never reach notifySuccess and end here with a fixed message.
                Utils.getErrors(context, error.toString());
            }
        };
    }
}
