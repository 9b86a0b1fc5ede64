/*
 * Shows the jobs the candidate has applied to. onCreate sets up the list and posts one request;
 * each entry of the reply's response_data array is converted into an ApplyJobData in appliedList,
 * which JobAdapter renders. Each row shows the job logo or, when there is none, a profile image,
 * along with title, company, date and location, and tapping it opens JobDetailActivity with the
 * job id. An invalid-token reply clears the saved session and goes to LoginActivity.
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
import ls.tcsjobseeker.model.ApplyJobData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.HideKeyboard;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppliedJobsActivity extends Activity implements View.OnClickListener {
    Context context;
    ImageView ivBack;
    RecyclerView rvAppliedJobs;
    TextView tvNoData;
    private VolleyService mVolleyService;
    private IResult resultCallback;
    /**
     * One Gson instance is reused to map every entry of the reply.
     */
    private Gson gson = new Gson();
    /**
     * Filled only by the applied-jobs reply; JobAdapter reads it by position.
     */
    ArrayList<ApplyJobData> appliedList = new ArrayList<>();
    /**
     * Created with the activity. It reads appliedList directly, so refreshes only need
     * notifyDataSetChanged.
     */
    JobAdapter jobAdapter = new JobAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applied_jobs);
        new HideKeyboard().setupUI(findViewById(R.id.ll), AppliedJobsActivity.this);
        context = this;
        ivBack = findViewById(R.id.ivBack);
        tvNoData = findViewById(R.id.tvNoData);
        rvAppliedJobs = findViewById(R.id.rvAppliedJobs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAppliedJobs.setLayoutManager(layoutManager);
        rvAppliedJobs.setAdapter(jobAdapter);
        ivBack.setOnClickListener(this);
        // Called only from onCreate, so the list is fetched once per activity instance.
        getAppliedJobs();
    }

    private void getAppliedJobs() {
        initCallbackAppliedJobs();
        mVolleyService = new VolleyService(resultCallback, context);
        // The params map is empty, so the request carries only HomeActivity.TOKEN.
        mVolleyService.postStringRequest(context, "POST", "https://www.jobboard.example/apps/candidates/getapplyjoblist", getParamsAppliedJobs(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsAppliedJobs() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    private void initCallbackAppliedJobs() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("response_status");
                    String response_msg = jsonObject.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        // Cleared before parsing so entries are not duplicated if a reply is
                        // handled again.
                        appliedList.clear();
                        JSONArray response_data = jsonObject.getJSONArray("response_data");
                        // Zero entries show tvNoData and hide the list.
                        if (response_data.length() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvAppliedJobs.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvAppliedJobs.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response_data.length(); i++) {
                                // Each entry is turned back into JSON text and mapped by Gson onto
                                // an ApplyJobData by matching key names to field names; keys with
                                // no matching field are ignored.
                                ApplyJobData appliedJob = gson.fromJson(response_data.getJSONObject(i).toString(), ApplyJobData.class);
                                appliedList.add(appliedJob);
                            }
                            jobAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Only this exact message leads to the login path; other failures show the
                        // server's message.
                        if (jsonObject.getString("response_msg").equals("Token is invalid.")) {
                            Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clears the in-memory token and saved user keys, then starts
                                    // LoginActivity in a new, cleared task so Back cannot return
                                    // to this screen.
                                    HomeActivity.TOKEN = "";
                                    Preference.getInstance(context).putString("user_id", "");
                                    Preference.getInstance(context).putString("token", "");
                                    Preference.getInstance(context).putString("user_detail", "");
                                    startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            });
                        } else {
                            Utils.dialog(context, response_msg);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints the stack trace and leaves the list as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Network and server errors go to Utils.getErrors as the error's text.
                Utils.getErrors(context, error.toString());
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * Renders appliedList using row_joblist rows.
     */
    private class JobAdapter extends RecyclerView.Adapter<JobAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_joblist, parent, false);
            return new Holder(itemView);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ApplyJobData appliedJob = appliedList.get(position);
            // Both URLs are built for every row but only one is loaded: a logo "a.png" loads from
            // the joblogo folder as .../joblogo/a.png, while an empty logo falls back to the
            // user/full folder plus the profile image name.
            String mainUrl = "https://www.jobboard.example/app/webroot/files/user/full/" + appliedJob.getProfile_image();
            String demoUrl = "https://www.jobboard.example/app/webroot/files/joblogo/" + appliedJob.getLogo();
            if (!appliedJob.getLogo().equals("")) {
                // If loading fails, ic_company is shown; fit() scales the image to the view's
                // bounds.
                Picasso.with(context).load(demoUrl).error(R.drawable.ic_company).fit().into(holder.ivCompanyLogo);
            } else {
                Picasso.with(context).load(mainUrl).error(R.drawable.ic_company).fit().into(holder.ivCompanyLogo);
            }
            holder.tvJobTitle.setText(appliedJob.getTitle());
            holder.tvCompanyName.setText(appliedJob.getCompany_name());
            holder.tvDate.setText(appliedJob.getDate());
            // An empty location shows fixed placeholder text instead.
            if (!appliedJob.getLocation().equals("")) {
                holder.tvAddress.setText(appliedJob.getLocation());
            } else {
                holder.tvAddress.setText("Location Not available");
            }
            // The listener captures this row's appliedJob, so a tap opens details for the job
            // bound here, passing its id under the "JOBID" extra.
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, JobDetailActivity.class).
                            putExtra("JOBID", appliedJob.getJob_id()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return appliedList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            ImageView ivCompanyLogo;
            TextView tvJobTitle, tvCompanyName, tvDate, tvAddress;
            LinearLayout llMain;

            public Holder(View itemView) {
                super(itemView);
                ivCompanyLogo = itemView.findViewById(R.id.ivCompanyLogo);
                tvJobTitle = itemView.findViewById(R.id.tvJobTitle);
                tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                llMain = itemView.findViewById(R.id.llMain);
            }
        }
    }
}
