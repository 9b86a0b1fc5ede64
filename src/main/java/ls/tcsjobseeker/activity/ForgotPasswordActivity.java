/*
 * Asks the server to reset the password for one email address. Submit trims the address and
 * refuses it with a dialog unless Utils.isValidEmail accepts it; otherwise it posts the address as
 * "email_address" inside the jsonData field, with an empty token. On a success status the server's
 * message appears in a dialog that only OK can close, and OK also closes the screen. Any other
 * status shows the message and keeps the form open for another try.
 */
package ls.tcsjobseeker.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.URLS;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.HideKeyboard;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to reset the password of an email address; closes once its message is read.
 */
public class ForgotPasswordActivity extends Activity implements View.OnClickListener {
    EditText etEmailAddress;
    String email = "";
    Context context;
    private VolleyService mVolleyService;
    private IResult resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        new HideKeyboard().setupUI(findViewById(R.id.ll), this);
        context = this;
        etEmailAddress = findViewById(R.id.etEmailAddress);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSubmit:
                email = etEmailAddress.getText().toString().trim();
                if (!Utils.isValidEmail(email)) {
                    Utils.showDialog(this, "Please Enter valid email address");
                } else {
                    // Rebuilt on every submit and created before the service, which takes the
                    // callback when constructed.
                    initCallback();
                    mVolleyService = new VolleyService(resultCallback, this);
                    // The token is empty because the user is not signed in on this path.
                    mVolleyService.postStringRequest(this, "POST", URLS.FORGOTPASSWORD, getParamsEmail(), "");
                }
                break;
        }
    }

    private Map<String, String> getParamsEmail() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("email_address", email);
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
                    // The message is read before the status check so both branches can show it; a
                    // missing key throws and is only logged.
                    String responseMsg = object.getString("response_msg");
                    if (object.getString("response_status").equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, responseMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        // The screen stays open, so the address can be corrected and sent again.
                        Utils.dialog(context, responseMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                // Timeouts, lost connections and server errors become fixed messages chosen in
                // Utils.getErrors.
                Utils.getErrors(context, error.toString());
            }
        };
    }
}
