/*
 * A contact form that prefills the user's name and email from the saved profile, checks the four
 * fields on Send, and submits them as one JSON string with HomeActivity.TOKEN. A callback built
 * before each request shows the server's reply, and a successful send closes the screen once the
 * user confirms the message.
 */
package ls.tcsjobseeker.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener{
    Context context;
    private EditText etMessage, etSubject, etEmail, etFullName;
    TextView tvSend;
    /**
     * Set by validate from the trimmed field text and read by getParamsContactUs, so the request
     * carries the values that passed the checks.
     */
    private String fullName = "", email = "", subject = "", message = "";
    private VolleyService mVolleyService;
    private IResult resultCallback;
    private UserData userData;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        new HideKeyboard().setupUI(findViewById(R.id.ll), ContactUsActivity.this);
        context = this;
        etMessage = findViewById(R.id.etMessage);
        etSubject = findViewById(R.id.etSubject);
        etEmail = findViewById(R.id.etEmail);
        etFullName = findViewById(R.id.etFullName);
        tvSend = findViewById(R.id.tvSend);
        tvSend.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        setData();
    }

    // Prefills name and email from the stored user profile
    @SuppressLint("SetTextI18n")
    private void setData() {
        try {
            // The saved "user_detail" text must be a JSON object. If it is not, JSONObject throws,
            // the catch prints the error, and both fields stay empty for the user to fill in.
            JSONObject jsonObject = new JSONObject(Preference.getInstance(this).getString("user_detail"));
            userData = gson.fromJson(jsonObject.toString(), UserData.class);
            // Example: a first name "A" and last name "B" fill the field with "A B".
            etFullName.setText(userData.getFirst_name() + " " + userData.getLast_name());
            etEmail.setText(userData.getEmail_address());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSend:
                validate();
                break;
        }
    }

    private void validate() {
        // Trimming means a field holding only spaces counts as empty, so "   " in the name fails
        // the first check.
        email = etEmail.getText().toString().trim();
        fullName = etFullName.getText().toString().trim();
        subject = etSubject.getText().toString().trim();
        message = etMessage.getText().toString().trim();
        // The first failing check shows its dialog and stops, so the email format check only runs
        // on non-empty input.
        if (fullName.isEmpty()) {
            Utils.showDialog(this, "Please enter your full name.");
        } else if (email.isEmpty()) {
            Utils.showDialog(this, "Please enter your email address.");
        } else if (!Utils.isValidEmail(email)) {
            Utils.showDialog(this, "Please enter a valid email address.");
        } else if (subject.isEmpty()) {
            Utils.showDialog(this, "Please enter your subject.");
        } else if (message.isEmpty()) {
            Utils.showDialog(this, "Please enter your message.");
        } else {
            // Any exception while building the callback, the service or the request is caught and
            // printed, which leaves the form open with no message shown.
            try {
                initVolleyCallback();
                mVolleyService = new VolleyService(resultCallback, this);
                mVolleyService.postStringRequest(this, "GET", "https://www.jobportal.example/apps/candidates/contactUs", getParamsContactUs(), HomeActivity.TOKEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected Map<String, String> getParamsContactUs() {
        // putOpt leaves out a key whose value is null. These four strings are never null here
        // because validate assigns trimmed text, so all four keys are sent, wrapped under the
        // single "jsonData" form field.
        JSONObject object = new JSONObject();
        try {
            object.putOpt("name", fullName);
            object.putOpt("email", email);
            object.putOpt("subject", subject);
            object.putOpt("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("jsonData", object.toString());

        return map;
    }

    void initVolleyCallback() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestTag, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("response_status");
                    String response_msg = jsonObject.getString("response_msg");
                    // A success reply waits for the user to confirm its message and then closes
                    // the form. Any other status, including an invalid token, is only shown as
                    // text, because this screen has no separate token branch.
                    if (response_status.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, response_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        Utils.dialog(context, response_msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks either key, is only printed, and the
                    // form stays open with no dialog.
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
