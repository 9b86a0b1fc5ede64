/*
 * Lists the signed-in candidate's job alerts and lets the user delete one, edit one or add a new
 * one. onResume calls getAlertList each time the screen appears, so coming back from
 * AddAlertActivity reloads the list. The reply fills the shared alertData list that AlertAdapter
 * draws from. A delete copies the row's id into alertId, posts it, and reloads once the user
 * closes the success dialog. Both requests send HomeActivity.TOKEN, and a "Token is invalid."
 * reply clears the stored session and restarts at LoginActivity.
 */
package ls.tcsjobseeker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.model.AlertData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageAlertActivity extends Activity implements View.OnClickListener {
    ImageView ivBack;
    TextView tvDone;
    RecyclerView rvAlerts;
    /**
     * The adapter reads alertData directly, so any change to the list must be followed by a notify
     * call before the views show it.
     */
    AlertAdapter alertAdapter = new AlertAdapter();
    ArrayList<AlertData> alertData = new ArrayList<>();
    Context context;
    private VolleyService mVolleyService;
    private IResult resultCallback;
    private Gson gson = new Gson();
    /**
     * Id of the row whose delete was tapped; getParamsDeleteAlert reads it, so it must be set
     * before deleteAlert runs.
     */
    String alertId = "";
    TextView tvNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_alert);
        context = this;
        ivBack = findViewById(R.id.ivBack);
        tvDone = findViewById(R.id.tvDone);
        tvNoData = findViewById(R.id.tvNoData);
        rvAlerts = findViewById(R.id.rvAlerts);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvAlerts.setLayoutManager(mLayoutManager);
        rvAlerts.setAdapter(alertAdapter);

        ivBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list after an alert is added or
        // edited in AddAlertActivity.
        getAlertList();
    }

    private void getAlertList() {
        initCallbackAlertList();
        mVolleyService = new VolleyService(resultCallback, context);
        // Sends no form fields, only the token passed as the last argument.
        mVolleyService.postStringRequest(context, "POST", "https://www.jobboard.example/apps/candidates/getAlertList", getParamsAlertList(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsAlertList() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    private void initCallbackAlertList() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("response_status");
                    String responseMessage = jsonObject.getString("response_msg");
                    if (responseStatus.equalsIgnoreCase("success")) {
                        // Clearing first stops repeated loads from onResume stacking duplicate
                        // rows.
                        alertData.clear();
                        JSONArray resArray = jsonObject.getJSONArray("response_data");
                        // An empty array swaps the list for the tvNoData message.
                        if (resArray.length() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvAlerts.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvAlerts.setVisibility(View.VISIBLE);
                            for (int i = 0; i < resArray.length(); i++) {
                                // Gson maps each element into AlertData by matching JSON keys to
                                // field names.
                                AlertData alertDAta = gson.fromJson(resArray.getJSONObject(i).toString(), AlertData.class);
                                alertData.add(alertDAta);
                            }
                            alertAdapter.notifyDataSetChanged();
                        }
                    } else if (jsonObject.getString("response_msg").equals("Token is invalid.")) {
                        // Expired session: clear stored login and restart at the login screen
                        Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // NEW_TASK with CLEAR_TASK removes every existing activity, so
                                // Back cannot reach a screen that still expects the cleared token.
                                HomeActivity.TOKEN = "";
                                Preference.getInstance(context).putString("user_id", "");
                                Preference.getInstance(context).putString("token", "");
                                Preference.getInstance(context).putString("user_detail", "");
                                Intent i = new Intent(context, LoginActivity.class);
                                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
                Utils.getErrors(context, error.toString());
            }
        };
    }


    /**
     * Posts the id held in alertId; the list is refreshed only after the user presses the success
     * dialog's button.
     */
    private void deleteAlert() {

        initCallbackDeleteAlert();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.jobboard.example/apps/candidates/deleteAlert", getParamsDeleteAlert(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsDeleteAlert() {
        // The body is the single form field jsonData, e.g. {"id":"42"} when alertId is "42".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", alertId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", jsonObject.toString());
        return params;
    }

    private void initCallbackDeleteAlert() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("response_status");
                    String responseMessage = jsonObject.getString("response_msg");
                    if (responseStatus.equalsIgnoreCase("success")) {
                        // getAlertList runs from the dialog's button, so the deleted row stays on
                        // screen until the dialog is acknowledged.
                        Utils.showDialogAction(context, responseMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAlertList();
                            }
                        });
                    } else if (responseMessage.equals("Token is invalid.")) {
                        Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HomeActivity.TOKEN = "";
                                Preference.getInstance(context).putString("user_id", "");
                                Preference.getInstance(context).putString("token", "");
                                Preference.getInstance(context).putString("user_detail", "");
                                Intent i = new Intent(context, LoginActivity.class);
                                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
                Utils.getErrors(context, error.toString());
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // Opens AddAlertActivity with no extras, the add path; a tapped row passes Type "Edit"
            // and the alert instead.
            case R.id.tvDone:
                startActivity(new Intent(context, AddAlertActivity.class));
                break;
        }
    }

    private class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_alert_data, parent, false);
            return new Holder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Final so the click listeners below capture this row's alert instead of looking up
            // the position later.
            final AlertData alert = alertData.get(position);
            holder.tvLocation.setText(alert.getLocation());
            holder.tvName.setText(alert.getName());
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's id goes into the shared field before deleteAlert, which reads it
                    // when building its parameters.
                    alertId = alert.getId();
                    deleteAlert();
                }
            });
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, AddAlertActivity.class);
                    // The alert travels as an intent extra, so AlertData has to be Serializable or
                    // Parcelable for this call to compile.
                    i.putExtra("JOBDATA", alert);
                    i.putExtra("Type", "Edit");
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return alertData.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            TextView tvName, tvNumber, tvLocation;
            LinearLayout llMain;
            ImageView tvDelete;

            public Holder(View itemView) {
                super(itemView);
                tvDelete = itemView.findViewById(R.id.tvDelete);
                tvLocation = itemView.findViewById(R.id.tvLocation);
                tvName = itemView.findViewById(R.id.tvName);
                llMain = itemView.findViewById(R.id.llMain);
                tvNumber = itemView.findViewById(R.id.tvNumber);
            }
        }
    }
}
