/*
 * Shows one job posting fetched from the server by the id passed in the launching intent, and lets
 * a logged-in candidate save it or apply to it. onCreate binds the views and picks the auth type
 * from the stored user id, then getJobDetail posts the id and auth type. Its success callback
 * fills the text views, the skills row drawn by the inner adapter, the cover letters handed to the
 * apply dialog, and the apply and save flags. Saving posts a second request whose callback sets
 * the save flag, while a finished apply dialog reports back through onFinishEditDialog, which
 * fetches the details again. Both requests share the one resultCallback field, so each send
 * rebuilds it before creating its VolleyService.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.dialog.DialogSelectCover;
import ls.tcsjobseeker.model.CoverLetterData;
import ls.tcsjobseeker.model.SkillData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.ReloadFragmentInterface;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailActivity extends Activity implements View.OnClickListener, ReloadFragmentInterface {
    Context context;
    ImageView ivBack, ivCompanyLogo;
    TextView tvJobTitle, tvCompanyName, tvCompanyAddress, tvJobDate, tvSaveJobs, tvApplyJobs,
            tvExperience, tvSalaryRange, tvCategory, tvJobType, tvDesignation, tvCompanyName2,
            tvWebsite, tvRecruiter, tvContact, tvJobDesc, tvLocation;
    RecyclerView rvJobSkills;
    /**
     * JobId comes from the intent's "JOBID" extra; authType becomes "1" when a user id is stored
     * and "2" otherwise; an empty userID means the visitor is not logged in.
     */
    String JobId = "", authType = "", userID = "";
    private VolleyService mVolleyService;
    /**
     * Replaced by initCallbackJobDetail or initCallbackSaveJob just before each request, so the
     * callback built last is the one handed to the next VolleyService.
     */
    private IResult resultCallback;
    private Gson gson = new Gson();
    /**
     * Set to 1 when the server reports the job as applied or saved; onClick only starts an apply
     * or save while the matching flag is 0, so repeat taps after that do nothing.
     */
    int apply = 0, save = 0;
    /**
     * Filled by the detail callback and read directly by JobAdapter, which keeps no list of its
     * own.
     */
    private ArrayList<SkillData> skillData = new ArrayList<>();
    /**
     * Passed to DialogSelectCover when applying, so it holds the cover letters from the latest
     * detail response.
     */
    ArrayList<CoverLetterData> coverLetterData = new ArrayList<>();
    TextView tvCompanyProfile;
    /**
     * Created with the field so it can be attached in onCreate before any data arrives; it shows
     * zero items until the first response is parsed.
     */
    JobAdapter jobAdapter = new JobAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        context = this;
        userID = Preference.getInstance(context).getString("user_id");
        ivBack = findViewById(R.id.ivBack);
        ivCompanyLogo = findViewById(R.id.ivCompanyLogo);

        tvJobTitle = findViewById(R.id.tvJobTitle);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvCompanyAddress = findViewById(R.id.tvCompanyAddress);
        tvJobDate = findViewById(R.id.tvJobDate);
        tvSaveJobs = findViewById(R.id.tvSaveJobs);
        tvApplyJobs = findViewById(R.id.tvApplyJobs);
        // tvExperience is bound to the tvCompanyName1 view id, and that view is the one that later
        // receives the "Experience Required" text.
        tvExperience = findViewById(R.id.tvCompanyName1);
        tvSalaryRange = findViewById(R.id.tvSalaryRange);
        tvCategory = findViewById(R.id.tvCategory);
        tvJobType = findViewById(R.id.tvJobType);
        tvDesignation = findViewById(R.id.tvDesignation);

        rvJobSkills = findViewById(R.id.rvJobSkills);
        // Horizontal and not reversed, so the skills appear as one left-to-right scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvJobSkills.setLayoutManager(linearLayoutManager);
        rvJobSkills.setAdapter(jobAdapter);

        tvCompanyName2 = findViewById(R.id.tvCompanyName2);
        tvWebsite = findViewById(R.id.tvWebsite);
        tvRecruiter = findViewById(R.id.tvRecruiter);
        tvCompanyProfile = findViewById(R.id.tvCompanyProfile);
        tvContact = findViewById(R.id.tvContact);
        tvJobDesc = findViewById(R.id.tvJobDesc);
        tvLocation = findViewById(R.id.tvLocation);
        tvSaveJobs.setOnClickListener(this);
        tvApplyJobs.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // The launching intent must carry extras with a "JOBID" string, because getExtras() is
        // dereferenced directly here.
        JobId = getIntent().getExtras().getString("JOBID");
        // An empty stored user id, which is what the re-login path writes, marks a guest and sends
        // auth type "2"; any other value sends "1".
        if (userID.equals("")) {
            authType = "2";
        } else {
            authType = "1";
        }
        // Called only after every view is bound, since the success callback writes into all of
        // them.
        getJobDetail();
    }

    /**
     * resultCallback is passed to the VolleyService constructor, so it must be rebuilt first;
     * otherwise the service would get whichever callback was built last, or null on the very first
     * call. The request carries the current HomeActivity.TOKEN.
     */
    private void getJobDetail() {
        initCallbackJobDetail();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.jobportal.example/apps/candidates/jobdetail",
                getParamsJobDetail(), HomeActivity.TOKEN);
    }

    /**
     * Puts id and auth_type into one JSON object and sends its text as the single form field
     * "jsonData", for example {"id":"42","auth_type":"1"}. If put fails, the error is only printed
     * and the map is still returned with whatever was added.
     */
    private Map<String, String> getParamsJobDetail() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id", JobId);
            jsonBody.put("auth_type", authType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", jsonBody.toString());
        return params;
    }

    private void initCallbackJobDetail() {
        resultCallback = new IResult() {
            @SuppressLint("SetTextI18n")
            @Override
            public void notifySuccess(String tag, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    String responseStatus = object.getString("response_status");
                    String responseMsg = object.getString("response_msg");
                    // Only response_status decides the branch, and the match ignores case, so
                    // "SUCCESS" counts too.
                    if (responseStatus.equalsIgnoreCase("success")) {
                        // Clearing both lists before parsing keeps a refetch, such as the one
                        // after applying, from appending a second copy of every skill and cover
                        // letter.
                        skillData.clear();
                        coverLetterData.clear();
                        JSONObject responseData = object.getJSONObject("response_data");
                        // getJSONArray and getString throw JSONException when a key is missing,
                        // which stops the update at that point; views already set keep their new
                        // text.
                        JSONArray jsonArray = responseData.getJSONArray("skills_array");
                        JSONArray coverLetterArray = responseData.getJSONArray("coverletter");
                        tvJobTitle.setText(responseData.getString("title"));
                        tvCompanyName.setText(responseData.getString("company_name"));
                        tvLocation.setText("Job Location: " + responseData.getString("location"));
                        tvJobDate.setText("Posted on:" + responseData.getString("posted_date") + " (" + responseData.getString("view_count") + " views)");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SkillData data = gson.fromJson(jsonArray.getJSONObject(i).toString(), SkillData.class);
                            skillData.add(data);
                        }
                        // The adapter is told once, after the whole skills array is parsed,
                        // because it reads skillData directly.
                        jobAdapter.notifyDataSetChanged();
                        for (int i = 0; i < coverLetterArray.length(); i++) {
                            CoverLetterData data = gson.fromJson(coverLetterArray.getJSONObject(i).toString(), CoverLetterData.class);
                            coverLetterData.add(data);
                        }
                        // Any value other than "1" counts as not applied and re-enables the Apply
                        // action.
                        if (responseData.getString("is_applied").equals("1")) {
                            tvApplyJobs.setText("Applied");
                            apply = 1;
                        } else {
                            tvApplyJobs.setText("Apply");
                            apply = 0;
                        }
                        if (responseData.getString("is_saved").equals("1")) {
                            tvSaveJobs.setText("Saved");
                            save = 1;
                        } else {
                            tvSaveJobs.setText("Save");
                            save = 0;
                        }
                        // Both URLs are built before the check; a non-empty logo wins, otherwise
                        // the posting's profile image is loaded, and a failed load of either shows
                        // ic_company.
                        String profileImageUrl = "https://www.jobportal.example/app/webroot/files/user/full/" + responseData.getString("profile_image");
                        String logoUrl = "https://www.jobportal.example/app/webroot/files/joblogo/" + responseData.getString("logo");
                        if (!responseData.getString("logo").equals("")) {
                            Picasso.with(context)
                                    .load(logoUrl).error(R.drawable.ic_company).fit().into(ivCompanyLogo);
                        } else {
                            Picasso.with(context)
                                    .load(profileImageUrl).error(R.drawable.ic_company).fit().into(ivCompanyLogo);
                        }

                        tvExperience.setText("Experience Required: " + responseData.getString("experience"));
                        // Html.fromHtml removes the markup; joining its result to the label string
                        // keeps only the plain text.
                        tvJobDesc.setText("Job Description: " + Html.fromHtml(responseData.getString("description")));
                        tvSalaryRange.setText("Salary: " + responseData.getString("salary"));
                        tvCategory.setText("Job Category: " + responseData.getString("category"));
                        tvJobType.setText("Job Type: " + responseData.getString("job_type"));
                        tvDesignation.setText("Designation: " + responseData.getString("designation"));
                        tvCompanyName2.setText("Company Name: " + responseData.getString("company_name"));
                        tvWebsite.setText("Website: " + responseData.getString("website"));
                        tvContact.setText("Contact: " + responseData.getString("contact_number"));
                        tvRecruiter.setText("Contact Person: " + responseData.getString("contact_name"));
                        tvCompanyProfile.setText("About Company: " + Html.fromHtml(responseData.getString("company_profile")));
                    } else {
                        // Only this exact, case-sensitive message triggers re-login; any other
                        // failure message is just shown in a dialog.
                        if (responseMsg.equals("Token is invalid.")) {
                            Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clears the in-memory token and the three stored keys that
                                    // LoginActivity writes, then opens LoginActivity with NEW_TASK
                                    // and CLEAR_TASK so this and the other activities are removed
                                    // from the back stack.
                                    HomeActivity.TOKEN = "";
                                    Preference.getInstance(context).putString("user_id", "");
                                    Preference.getInstance(context).putString("token", "");
                                    Preference.getInstance(context).putString("user_detail", "");
                                    startActivity(new Intent(context, LoginActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            });
                        } else {
                            Utils.dialog(context, responseMsg);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key is only logged, and the screen keeps
                    // whatever it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                // Network failures are reported through Utils.getErrors with the error's text.
                Utils.getErrors(context, error.toString());
            }


        };
    }

    @Override
    public void onClick(View view) {
        // Guests get a login prompt for apply and save; logged-in users whose matching flag is
        // already 1 get no response at all.
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvApplyJobs) {
            if (!userID.equals("") && apply == 0)
                applyJob();
            else if (userID.equals("")) {
                Utils.showDialog(context, "Please login to apply ");
            }
        } else if (id == R.id.tvSaveJobs) {
            if (!userID.equals("") && save == 0)
                saveJobs();
            else if (userID.equals("")) {
                Utils.showDialog(context, "Please login to save job");
            }
        }
    }

    private void applyJob() {
        // Hands over the current cover letters, the job id and this activity as the
        // ReloadFragmentInterface the dialog reports back to.
        DialogSelectCover dialogSelectCover = new DialogSelectCover(coverLetterData, JobId, this);
        dialogSelectCover.show(getFragmentManager(), "Data");
    }

    @Override
    public void onFinishEditDialog(int flag) {
        // Only flag 1 triggers a refetch, which reloads the Applied label and the apply flag from
        // the server.
        if (flag == 1) getJobDetail();
    }

    private void saveJobs() {
        // Rebuilt before the VolleyService is made, for the same reason as in getJobDetail.
        initCallbackSaveJob();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.jobportal.example/apps/candidates/savejob",
                getParamsSaveJob(), HomeActivity.TOKEN);
    }

    /**
     * Unlike the detail request, this body carries only the job id and no auth_type.
     */
    private Map<String, String> getParamsSaveJob() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id", JobId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", jsonBody.toString());
        return params;
    }

    private void initCallbackSaveJob() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    String responseStatus = object.getString("response_status");
                    String responseMsg = object.getString("response_msg");
                    // On success the message is shown and the job is marked saved locally with no
                    // refetch; on failure only the message is shown and save stays 0, so the user
                    // can try again.
                    if (responseStatus.equalsIgnoreCase("success")) {
                        Utils.dialog(context, responseMsg);
                        tvSaveJobs.setText("Saved");
                        save = 1;
                    } else Utils.dialog(context, responseMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                Utils.getErrors(context, error.toString());
            }


        };
    }

    /**
     * Reads the outer skillData list directly, so the item count always equals its size and every
     * change needs a notify call.
     */
    private class JobAdapter extends RecyclerView.Adapter<JobAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_skills, parent, false);
            return new JobAdapter.Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // position indexes straight into skillData; only the skill's name is shown.
            SkillData object = skillData.get(position);
            holder.tvSkills.setText(object.getName());

        }

        @Override
        public int getItemCount() {
            return skillData.size();
        }

        /**
         * Keeps the row_skills text view found once at creation so binding does not search the row
         * again.
         */
        public class Holder extends RecyclerView.ViewHolder {
            TextView tvSkills;

            public Holder(View itemView) {
                super(itemView);
                tvSkills = itemView.findViewById(R.id.tvSkills);

            }
        }
    }
}
