/*
 * Lists the user's saved jobs and lets each one be deleted. onCreate attaches JobAdapter, which
 * reads rows from saveList, and then fetches the list. Both requests go through VolleyService with
 * HomeActivity.TOKEN. Each request method first stores its own IResult in the shared
 * resultCallback field, then builds the service. A delete tap stores the row's id in jobID and
 * posts it. A successful delete shows a dialog whose button fetches the list again, and that fetch
 * refills saveList. An invalid-token reply in either flow clears the stored session and opens
 * LoginActivity.
 */
package ls.tcsjobseeker.activity;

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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.model.SavedJobData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedJobsActivity extends Activity implements View.OnClickListener {

    private Context context;
    ImageView ivBack;
    TextView tvNoData;
    RecyclerView rvSavedjobs;
    LinearLayoutManager layoutManager;
    private VolleyService mVolleyService;
    /**
     * Holds whichever callback was set last. A VolleyService reports to the callback it was built
     * with, so each request method sets this field right before creating its service.
     */
    private IResult resultCallback;
    private Gson gson = new Gson();
    /**
     * Backing list for JobAdapter. It is cleared and refilled on each successful fetch, read by
     * position in onBindViewHolder and by size in getItemCount.
     */
    ArrayList<SavedJobData> saveList = new ArrayList<>();
    /**
     * Created with the field so onCreate can attach it before any data arrives. It shows zero rows
     * until the first fetch fills saveList.
     */
    JobAdapter jobAdapter = new JobAdapter();
    /**
     * Set by a row's delete tap just before deleteSavedJob() builds its request body from it.
     */
    String jobID = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_jobs);
        context = this;
        ivBack = findViewById(R.id.ivBack);
        tvNoData = findViewById(R.id.tvNoData);
        rvSavedjobs = findViewById(R.id.rvSavedjobs);
        layoutManager = new LinearLayoutManager(SavedJobsActivity.this);
        rvSavedjobs.setLayoutManager(layoutManager);
        rvSavedjobs.setAdapter(jobAdapter);
        ivBack.setOnClickListener(this);
        getSavedJobs();
    }

    private void getSavedJobs() {
        // Must run before the service is created: VolleyService takes resultCallback at
        // construction, and deleteSavedJob() may have left the delete callback in that field.
        initCallbackSavedJobs();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.jobsite.example/apps/candidates/getsavejoblist",
                getParamsSavedJobs(), HomeActivity.TOKEN);
    }

    /**
     * Returns an empty map, so the list request sends no form fields. The only per-user value
     * passed is HomeActivity.TOKEN.
     */
    private Map<String, String> getParamsSavedJobs() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    /**
     * Builds the callback for the list request. On a success status it turns each response_data
     * element into a SavedJobData. On any other status it shows either a re-login dialog or the
     * server's message. A reply without response_status or response_msg throws JSONException,
     * which is only printed, so the screen stays as it was.
     */
    private void initCallbackSavedJobs() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("response_status");
                    String response_msg = jsonObject.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        // Cleared before parsing, so a refetch after a delete replaces the old
                        // rows instead of appending to them.
                        saveList.clear();
                        JSONArray response_data = jsonObject.getJSONArray("response_data");
                        // With no rows the empty-state text takes the list's place. The adapter is
                        // not notified in this branch because the RecyclerView is hidden.
                        if (response_data.length() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvSavedjobs.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvSavedjobs.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response_data.length(); i++) {
                                // Gson maps the element's JSON keys onto SavedJobData's fields.
                                // Keys with no matching field are ignored.
                                SavedJobData myJobData = gson.fromJson(response_data.getJSONObject(i).toString(),
                                        SavedJobData.class);
                                saveList.add(myJobData);
                            }
                            jobAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Only this exact, case-sensitive message leads to the re-login path.
                        // Utils.dialog shows any other failure text as it is.
                        if (jsonObject.getString("response_msg").equals("Token is invalid.")) {
                            Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clears the in-memory token and the stored user_id, token and
                                    // user_detail. It then opens LoginActivity with CLEAR_TASK and
                                    // NEW_TASK, which removes the earlier screens from the back
                                    // stack.
                                    HomeActivity.TOKEN = "";
                                    Preference.getInstance(context).putString("user_id", "");
                                    Preference.getInstance(context).putString("token", "");
                                    Preference.getInstance(context).putString("user_detail", "");
                                    startActivity(new Intent(context, LoginActivity.class).
                                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            });
                        } else
                            Utils.dialog(context, response_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Failures reported by the service arrive here instead of notifySuccess. saveList
                // and the views stay unchanged.
                Utils.getErrors(context, error.toString());
            }
        };
    }

    /**
     * Inner class, so rows can read the activity's saveList, context and jobID and call
     * deleteSavedJob directly.
     */
    private class JobAdapter extends RecyclerView.Adapter<JobAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.row_joblist, parent, false);
            return new JobAdapter.Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {
            // The listeners below capture myJobData as final, so a tap acts on the job bound to
            // this holder at its latest bind.
            final SavedJobData myJobData = saveList.get(position);
            holder.ivDeleteJob.setVisibility(View.VISIBLE);
            // Both URLs are built, but only one is loaded. For example, a logo value of abc.png
            // gives .../files/joblogo/abc.png. When a load fails, error() puts the ic_company
            // drawable in its place.
            String imgPrf = "https://www.jobsite.example/app/webroot/files/user/full/" + myJobData.getProfile_image();
            String imgLogo = "https://www.jobsite.example/app/webroot/files/joblogo/" + myJobData.getLogo();
            // Fall back to the poster's profile image when the job has no logo
            if (!myJobData.getLogo().equals("")) {
                Picasso.with(context).load(imgLogo)
                        .error(R.drawable.ic_company)
                        .fit()
                        .into(holder.ivCompanyLogo);
            } else {
                Picasso.with(context).load(imgPrf)
                        .error(R.drawable.ic_company)
                        .fit()
                        .into(holder.ivCompanyLogo);
            }
            holder.tvJobTitle.setText(myJobData.getTitle());
            holder.tvCompanyName.setText(myJobData.getCompany_name());
            holder.tvDate.setText(myJobData.getDate());
            if (!myJobData.getLocation().equals("")) {
                holder.tvAddress.setText(myJobData.getLocation());
            } else {
                holder.tvAddress.setText("Location Not available");
            }
            // Listeners are set again on every bind because holders are recycled. An old listener
            // would open or delete the job that row showed before.
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, JobDetailActivity.class)
                            .putExtra("JOBID", myJobData.getJob_id()));
                }
            });
            holder.ivDeleteJob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getId() identifies the saved entry, not the job. The value is read by
                    // getParamsDeleteSavedJob() when deleteSavedJob() runs.
                    jobID = myJobData.getId();
                    deleteSavedJob();
                }
            });
        }

        @Override
        public int getItemCount() {
            return saveList.size();
        }


        public class Holder extends RecyclerView.ViewHolder {

            ImageView ivCompanyLogo;
            TextView tvJobTitle;
            TextView tvCompanyName;
            TextView tvDate;
            TextView tvAddress;
            LinearLayout llMain;
            ImageView ivDeleteJob;

            public Holder(@NonNull View itemView) {
                super(itemView);
                ivCompanyLogo = itemView.findViewById(R.id.ivCompanyLogo);
                tvJobTitle = itemView.findViewById(R.id.tvJobTitle);
                tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                llMain = itemView.findViewById(R.id.llMain);
                ivDeleteJob = itemView.findViewById(R.id.ivDeleteJob);

            }
        }
    }

    /**
     * Sends the delete for whatever id is in jobID at call time. Rows already on screen stay until
     * the success dialog's button triggers a refetch.
     */
    private void deleteSavedJob() {
        initCallbackDeleteSavedJob();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.jobsite.example/apps/candidates/deletesavedjob", getParamsDeleteSavedJob(), HomeActivity.TOKEN);
    }

    /**
     * Wraps the id in a JSON object sent as one form field. For example, jobID 42 gives
     * jsonData={"id":"42"}.
     */
    private Map<String, String> getParamsDeleteSavedJob() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", jobID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("jsonData", jsonObject.toString());
        return map;
    }

    /**
     * Builds the callback for the delete request. On success it shows the server's message with a
     * button that reloads the list. Failure handling matches the list callback, including the
     * re-login path.
     */
    private void initCallbackDeleteSavedJob() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("response_status");
                    String response_msg = jsonObject.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, response_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The reload also puts the list callback back into resultCallback,
                                // so later replies are parsed as lists again.
                                getSavedJobs();
                            }
                        });
                    } else {
                        if (response_msg.equals("Token is invalid.")) {
                            Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HomeActivity.TOKEN = "";
                                    Preference.getInstance(context).putString("user_id", "");
                                    Preference.getInstance(context).putString("token", "");
                                    Preference.getInstance(context).putString("user_detail", "");
                                    startActivity(new Intent(context, LoginActivity.class).
                                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            });
                        } else {
                            Utils.dialog(context, response_msg);

                        }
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
     * Only the back arrow is registered with this listener. Any other id falls through the switch
     * and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
