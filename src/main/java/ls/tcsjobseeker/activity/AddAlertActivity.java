/*
 * Edits or creates one job alert. onCreate prefills the form from an AlertData extra and sets
 * request from the "Type" extra. Save runs validate, which trims both fields and refuses an empty
 * one with a dialog; otherwise it posts them through VolleyService with HomeActivity.TOKEN.
 * request decides both the URL and whether the alert's id goes in the body. The initCallback
 * handler closes the screen after a success message, sends the user to LoginActivity with the
 * stored session cleared when the token is refused, and otherwise shows the server's message.
 */
package ls.tcsjobseeker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.model.AlertData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.URLS;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.HideKeyboard;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for one job alert. With a "JOBDATA" AlertData and "Type" "Edit" it edits that alert,
 * otherwise it saves a new one.
 */
public class AddAlertActivity extends Activity implements View.OnClickListener {
    /**
     * Written by DialogSelectCourse when its OK is tapped.
     */
    public static int coursePosition = -1;
    Context context;
    TextView tvTitle;
    EditText etName, etLocation;
    /**
     * request stays "normal" for a new alert; only the exact value "Edit" switches to the update
     * URL and adds the id. alertId is only set when an alert is passed in.
     */
    String name = "", location = "", alertId = "", request = "normal";
    private VolleyService mVolleyService;
    private IResult resultCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alert);
        new HideKeyboard().setupUI(findViewById(R.id.ll), this);
        context = this;
        tvTitle = findViewById(R.id.tvTitle);
        etName = findViewById(R.id.etName);
        etLocation = findViewById(R.id.etLocation);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);
        // Any extras at all make this branch read JOBDATA and Type, so the form is prefilled
        // whether or not the type is Edit; only Edit renames the title.
        if (getIntent().getExtras() != null) {
            AlertData alertData = (AlertData) getIntent().getExtras().getSerializable("JOBDATA");
            request = getIntent().getStringExtra("Type");
            alertId = alertData.getId();
            etName.setText(alertData.getName());
            etLocation.setText(alertData.getLocation());
            if (request.equals("Edit")) {
                tvTitle.setText("Edit Alert");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSave:
                validate();
                break;
        }
    }

    private void validate() {
        name = etName.getText().toString().trim();
        location = etLocation.getText().toString().trim();
        if (name.isEmpty()) {
            Utils.showDialog(context, "Please Enter alert name");
        } else if (location.isEmpty()) {
            Utils.showDialog(context, "Please Enter location");
        } else {
            // The callback must exist before VolleyService is built, because the service takes it
            // when constructed; on the first save resultCallback is still null.
            initCallback();
            mVolleyService = new VolleyService(resultCallback, context);
            // Edit posts to Update_Alert and anything else to Save_alert; the session token goes
            // with both.
            mVolleyService.postStringRequest(context, "POST", request.equals("Edit") ? URLS.Update_Alert : URLS.Save_alert,
                    getParamsAlert(), HomeActivity.TOKEN);
        }
    }

    /**
     * An edit also sends the alert's id.
     */
    private Map<String, String> getParamsAlert() {
        // The body is one form field, jsonData, holding a JSON object. Editing alert "7" named
        // "Dev" in "Pune" gives an object with id "7", name "Dev" and location "Pune"; a new alert
        // leaves out id.
        JSONObject jsonObject = new JSONObject();
        try {
            if (request.equals("Edit")) {
                jsonObject.put("id", alertId);
            }
            jsonObject.put("name", name);
            jsonObject.put("location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", jsonObject.toString());
        return params;
    }

    private void initCallback() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both keys are read before branching; if either is missing, getString throws,
                    // the catch only logs it and the user sees nothing.
                    String responseStatus = jsonObject.getString("response_status");
                    String responseMessage = jsonObject.getString("response_msg");
                    if (responseStatus.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, responseMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else if (responseMessage.equals("Token is invalid.")) {
                        Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the static token and the three stored keys ends the
                                // session; NEW_TASK with CLEAR_TASK drops every screen below, so
                                // Back cannot return to this form.
                                HomeActivity.TOKEN = "";
                                Preference.getInstance(context).putString("user_id", "");
                                Preference.getInstance(context).putString("token", "");
                                Preference.getInstance(context).putString("user_detail", "");
                                startActivity(new Intent(context, LoginActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        Utils.dialog(context, responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // getErrors picks its message by matching Volley error class names in this text.
                Utils.getErrors(context, error.toString());
            }
        };
    }
}
