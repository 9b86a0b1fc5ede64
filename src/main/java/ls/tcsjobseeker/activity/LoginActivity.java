/*
 * Signs a candidate in by checking the form locally, posting email and password, and on success
 * storing the user details, id and token before opening HomeActivity. The eye icon switches the
 * password between masked and plain text, and the forgot-password link opens its own screen. As in
 * the job screen, the request callback is rebuilt before each VolleyService is created, and that
 * service receives it.
 */
package ls.tcsjobseeker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.model.UserData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.HideKeyboard;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    TextView tvForgotPassword, tvLogIn;
    ImageView ivBack, ivEye;
    EditText etPassword, etEmailAddress;
    /**
     * false is the masked state for the toggle, so the first tap on the eye shows the password.
     */
    private boolean isVisible = false;
    String email = "";
    String password = "";
    Context context;
    private VolleyService mVolleyService;
    private IResult resultCallback;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        new HideKeyboard().setupUI(findViewById(R.id.ll), this);
        context = this;
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        tvLogIn = findViewById(R.id.tvLogIn);
        ivBack = findViewById(R.id.ivBack);
        ivEye = findViewById(R.id.ivEye);
        etPassword = findViewById(R.id.etPassword);
        etEmailAddress = findViewById(R.id.etEmailAddress);

        ivBack.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        ivEye.setOnClickListener(this);
        tvLogIn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvForgotPassword) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (id == R.id.ivEye) {
            if (!isVisible) {
                isVisible = true;
                // HideReturnsTransformationMethod shows the characters plainly, and the icon
                // switches to eye-off so the next tap masks them again.
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivEye.setImageResource(R.drawable.ic_eyeoff);
            } else {
                isVisible = false;
                ivEye.setImageResource(R.drawable.ic_eyeon);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (id == R.id.tvLogIn) {
            // Both fields are passed because hiding uses each field's window token.
            hidekeyboard(etEmailAddress);
            hidekeyboard(etPassword);
            validate();
        }
    }

    private void hidekeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Checks run in order: a non-empty but invalid email, then an empty email, then an empty
     * password; only when all pass is the request sent. Values are trimmed, so a password of
     * spaces alone counts as empty and outer spaces are never sent.
     */
    private void validate() {
        email = etEmailAddress.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (!email.isEmpty() && !Utils.isValidEmail(email))
            Utils.showDialog(this, "Please Enter valid email address");
        else if (email.isEmpty()) Utils.showDialog(this, "Please Enter email address");
        else if (password.isEmpty())
            Utils.showDialog(this, "Please enter your password.");
        else callWS();
    }

    private void callWS() {
        initCallback();
        mVolleyService = new VolleyService(resultCallback, this);
        // An empty token is sent because no session exists yet.
        mVolleyService.postStringRequest(this, "POST", "https://www.jobportal.example/apps/candidates/login",
                getParamsLogin(), "");
    }

    /**
     * Sends the trimmed email and password plus fixed type, device type and device id values, all
     * as one JSON text in the "jsonData" form field.
     */
    private Map<String, String> getParamsLogin() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("email_address", email);
            jsonBody.put("password", password);
            jsonBody.put("type", "candidate");
            jsonBody.put("device_type", "Android");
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
                    // Stores the raw response_data under "user_detail" and the id and token under
                    // their own keys, the same keys JobDetailActivity clears on re-login; finish()
                    // then drops this screen from the back stack.
                    if (responseStatus.equalsIgnoreCase("success")) {
                        JSONObject responseData = object.getJSONObject("response_data");
                        UserData userData = gson.fromJson(responseData.toString(), UserData.class);
                        Preference.getInstance(LoginActivity.this).putString("user_detail", responseData.toString());
                        Preference.getInstance(LoginActivity.this).putString("user_id", responseData.getString("user_id"));
                        Preference.getInstance(LoginActivity.this).putString("token", responseData.getString("token"));
                        HomeActivity.TOKEN = userData.getToken();
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();
                    } else {
                        Utils.dialog(context, responseMsg);
                    }
                } catch (JSONException e) {
                    // A malformed response or missing key is only logged, and the user stays on
                    // the login form.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                Utils.getErrors(context, error.toString());
            }


        };
    }

}
