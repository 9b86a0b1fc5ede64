/*
 * Shows the signed-in candidate's education and experience entries in two vertical lists and links
 * to the screens that add or edit them. Each time the screen resumes, it posts a profile request
 * with HomeActivity.TOKEN. The success callback replaces both lists with the "educations" and
 * "experience" arrays from "response_data" and refreshes the two adapters. The inner adapters read
 * the activity's eduList and expList directly, so those lists are the state shared between the
 * network callback and the views. Tapping a row opens the matching add screen with that entry and
 * "Type" set to "edit".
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
import ls.tcsjobseeker.model.EducationData;
import ls.tcsjobseeker.model.ExperienceData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundActivity extends Activity implements View.OnClickListener {

    ImageView ivBack, ivAddEducation, ivAddExperience;
    Context context;
    RecyclerView rvEducation, rvExperience;

    /**
     * Filled and cleared only by the view-profile success callback and read by EducationAdapter;
     * expList is used the same way by ExperienceAdapter.
     */
    ArrayList<EducationData> eduList = new ArrayList<>();
    ArrayList<ExperienceData> expList = new ArrayList<>();
    /**
     * Two separate managers are needed because a RecyclerView rejects a LayoutManager that is
     * already attached to another RecyclerView.
     */
    LinearLayoutManager layoutManager;
    LinearLayoutManager layoutManager1;
    /**
     * Created with the activity so they exist before onCreate attaches them; both show no rows
     * until the first successful response fills the lists.
     */
    EducationAdapter educationAdapter = new EducationAdapter();
    ExperienceAdapter experienceAdapter = new ExperienceAdapter();
    private Gson gson = new Gson();
    private VolleyService mVolleyService;
    private IResult resultCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);

        context = this;

        ivBack = findViewById(R.id.ivBack);
        ivAddEducation = findViewById(R.id.ivAddEducation);
        ivAddExperience = findViewById(R.id.ivAddExperience);
        rvEducation = findViewById(R.id.rvEducation);
        rvExperience = findViewById(R.id.rvExperience);
        layoutManager = new LinearLayoutManager(context);
        layoutManager1 = new LinearLayoutManager(context);
        rvEducation.setLayoutManager(layoutManager);
        rvEducation.setAdapter(educationAdapter);

        rvExperience.setLayoutManager(layoutManager1);
        rvExperience.setAdapter(experienceAdapter);

        ivBack.setOnClickListener(this);
        ivAddExperience.setOnClickListener(this);
        ivAddEducation.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate means the lists are fetched again whenever the user
        // comes back, for example after leaving AddEducationActivity or AddExperienceActivity.
        super.onResume();
        getUserData();
    }

    private void getUserData() {
        // The callback has to be built first because its current value goes into the VolleyService
        // constructor on the next line; each call makes a new callback and a new service.
        initCallbackViewProfile();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.jobportal.example/apps/candidates/viewprofile", getParamsViewProfile(), HomeActivity.TOKEN);
    }


    /**
     * Returns a new, empty map on each call, so this request supplies no form fields of its own.
     */
    private Map<String, String> getParamsViewProfile() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    private void initCallbackViewProfile() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestTag, String response) {
                // Any JSONException, such as a non-JSON body or a missing key, is caught and only
                // printed; no dialog is shown to the user.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("response_status");
                    String response_msg = jsonObject.getString("response_msg");
                    // The status is compared case-insensitively, so "Success" or "SUCCESS" also
                    // take this branch. Because the message is read before this check, a reply
                    // without "response_msg" throws even when the status is success.
                    if (response_status.equalsIgnoreCase("success")) {
                        // Clearing first keeps entries from doubling, since this runs after every
                        // resume. For example, two resumes that each return one education still
                        // show one row, not two.
                        eduList.clear();
                        expList.clear();
                        JSONObject response_data = jsonObject.getJSONObject("response_data");
                        JSONArray educations = response_data.getJSONArray("educations");
                        JSONArray experience = response_data.getJSONArray("experience");
                        for (int i = 0; i < educations.length(); i++) {
                            // Each array element is turned back into a string and mapped onto
                            // EducationData by Gson's default field-name matching, so the JSON
                            // keys must match that class's fields.
                            EducationData educationData = gson.fromJson(educations.getJSONObject(i).toString(), EducationData.class);
                            eduList.add(educationData);
                        }
                        // The adapter reads eduList only when binding, so it must be told after
                        // the list changes or it keeps showing the old rows.
                        educationAdapter.notifyDataSetChanged();
                        for (int i = 0; i < experience.length(); i++) {
                            ExperienceData experienceData = gson.fromJson(experience.getJSONObject(i).toString(), ExperienceData.class);
                            expList.add(experienceData);
                        }
                        experienceAdapter.notifyDataSetChanged();

                    } else if (response_msg.equals("Token is invalid.")) {
                        // Session expired: clear the stored login and return to the login screen
                        Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HomeActivity.TOKEN = "";
                                Preference.getInstance(context).putString("user_id", "");
                                Preference.getInstance(context).putString("token", "");
                                Preference.getInstance(context).putString("user_detail", "");
                                // NEW_TASK together with CLEAR_TASK starts LoginActivity as the
                                // root of a fresh task and removes this and every other activity
                                // in the old task, so Back cannot return to this screen.
                                startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        // Any other non-success reply has its server message shown as it is.
                        Utils.dialog(context, response_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestTag, VolleyError error) {
                // Network and HTTP failures arrive here, and the text of the VolleyError is passed
                // to Utils.getErrors.
                Utils.getErrors(context, error.toString());
            }
        };

    }

    @Override
    public void onClick(View v) {
        // Only the three image views registered in onCreate use this listener; an unmatched id
        // does nothing.
        switch (v.getId()) {
            case R.id.ivAddEducation:
                startActivity(new Intent(context, AddEducationActivity.class));
                break;
            case R.id.ivAddExperience:
                startActivity(new Intent(context, AddExperienceActivity.class));
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * Binds eduList entries to row_education rows. As an inner class, it can use the activity's
     * eduList, context and startActivity.
     */
    private class EducationAdapter extends RecyclerView.Adapter<EducationAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_education, parent, false);
            return new Holder(view);
        }


        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final EducationData educationData = eduList.get(position);
            holder.tvUniversity.setText(educationData.getUniversity());
            holder.tvCourseName.setText(educationData.getCourse_name());
            // Example: a passed_in of "2015" is shown as "Completed in 2015".
            holder.tvCourseYear.setText("Completed in " + educationData.getPassed_in());
            // A new listener is set on each bind because rows are recycled. The final
            // educationData captured here belongs to this position, so a tap opens the entry that
            // row currently shows.
            holder.llEdu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AddEducationActivity.class);
                    intent.putExtra("Detail", educationData);
                    intent.putExtra("Type", "edit");
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return eduList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            TextView tvUniversity, tvCourseName, tvCourseYear;
            LinearLayout llEdu;

            public Holder(@NonNull View itemView) {
                super(itemView);
                tvUniversity = itemView.findViewById(R.id.tvUniversity);
                tvCourseName = itemView.findViewById(R.id.tvCourseName);
                tvCourseYear = itemView.findViewById(R.id.tvCourseYear);
                llEdu = itemView.findViewById(R.id.llEdu);
            }
        }
    }


    /**
     * Follows the same pattern as EducationAdapter, but over expList and row_experience, and shows
     * a date range instead of a completion year.
     */
    private class ExperienceAdapter extends RecyclerView.Adapter<ExperienceAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_experience, parent, false);
            return new Holder(view);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final ExperienceData experienceData = expList.get(position);
            holder.tvDesignation.setText(experienceData.getDesignation());
            holder.tvCompanyName.setText(experienceData.getCompany_name());
            // Builds "month year - month year" from the two duration objects. For example, a
            // from-month "Jan" with year 2018 and a to-month "Mar" with year 2020 give "Jan 2018 -
            // Mar 2020".
            holder.tvYear.setText(experienceData.getDuration_from().getMonth() + " " + experienceData.getDuration_from().getYear() + " - " + experienceData.getDuration_to().getMonth() + " " + experienceData.getDuration_to().getYear());
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AddExperienceActivity.class);
                    // Sends the tapped entry as "Detail" with "Type" set to "edit", the same pair
                    // the education rows send to AddEducationActivity.
                    intent.putExtra("Detail", experienceData);
                    intent.putExtra("Type", "edit");
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return expList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            TextView tvDesignation, tvCompanyName, tvYear;
            LinearLayout llMain;

            public Holder(@NonNull View itemView) {
                super(itemView);
                tvDesignation = itemView.findViewById(R.id.tvDesignation);
                tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
                tvYear = itemView.findViewById(R.id.tvYear);
                llMain = itemView.findViewById(R.id.llMain);
            }
        }
    }
}
