/*
 * Lets the candidate whose token HomeActivity.TOKEN holds view and edit a skill list, then save it
 * to the server. On creation two POST requests start: one loads the profile and fills skillList,
 * which SkillAdapter shows, and one loads skillOptions, which fill the DialogSelectSkill picker
 * opened by tapping the skill field. Skills are added from the text field or removed with a row's
 * cross icon, and these edits change only the in-memory list. Save joins the skills into the list
 * string and posts it. Each request method first stores a fresh IResult in resultCallback and then
 * builds its VolleyService with it, and a reply saying the token is invalid leads to the login
 * screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.dialog.DialogSelectSkill;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.HideKeyboard;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.ReloadFragmentInterface;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSkillsActivity extends Activity implements View.OnClickListener,
        ReloadFragmentInterface {
    Context context;
    ImageView ivBack;
    TextView tvSave;
    RecyclerView rvSkills;
    /**
     * Reads skillList directly, so every change to that list must be followed by
     * notifyDataSetChanged for the rows to match it.
     */
    SkillAdapter skillAdapter = new SkillAdapter();
    /**
     * Skills in display order: filled from the profile reply, grown by the tvAddSkill branch,
     * shrunk by a row's cross, and read when Save builds list.
     */
    ArrayList<String> skillList = new ArrayList<>();
    TextView tvNoData;
    EditText etSkill;
    TextView tvAddSkill;
    /**
     * Names offered by the picker. Only the getskillslist reply fills it, so it stays empty until
     * that reply arrives.
     */
    ArrayList<String> skillOptions = new ArrayList<>();
    /**
     * Comma-joined skills for the update request. The Save branch of onClick builds it and
     * getParamsUpdateSkills trims it, so it must be rebuilt before each addSkills call.
     */
    String list = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_skills);
        new HideKeyboard().setupUI(findViewById(R.id.ll), AddSkillsActivity.this);
        context = this;
        ivBack = findViewById(R.id.ivBack);
        tvSave = findViewById(R.id.tvSave);
        rvSkills = findViewById(R.id.rvCoverLetter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSkills.setLayoutManager(layoutManager);
        rvSkills.setAdapter(skillAdapter);
        tvNoData = findViewById(R.id.tvNoData);
        etSkill = findViewById(R.id.etSkill);
        tvAddSkill = findViewById(R.id.tvAddSkill);
        etSkill.setOnClickListener(this);
        tvAddSkill.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // Both requests are sent one after the other without waiting, so their replies may come
        // back in either order; each reply writes only to its own list.
        getUserData();
        getSkillsList();
    }

    /**
     * Holds the callback set by the most recent init method. Each request method sets it just
     * before passing it to a new VolleyService, so the init call must come first.
     */
    private IResult resultCallback;
    private VolleyService mVolleyService;

    private void getUserData() {
        initCallbackViewProfile();
        mVolleyService = new VolleyService(resultCallback, context);
        // The params map is empty, so only HomeActivity.TOKEN goes with the request.
        mVolleyService.postStringRequest(context, "POST", "https://www.jobboard.example/apps/candidates/viewprofile", getParamsViewProfile(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsViewProfile() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    private void initCallbackViewProfile() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("response_status");
                    String response_msg = jsonObject.getString("response_msg");
                    // The status is compared without regard to case, so "Success" also counts; any
                    // other status falls through to the message check below.
                    if (response_status.equalsIgnoreCase("success")) {
                        // Cleared first so that a reload replaces the list instead of adding to
                        // it.
                        skillList.clear();
                        JSONObject response_data = jsonObject.getJSONObject("response_data");
                        // In this reply the skills sit in an array inside the response_data
                        // object.
                        JSONArray skills = response_data.getJSONArray("skills");
                        // An empty skills array shows tvNoData in place of the list.
                        if (skills.length() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvSkills.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvSkills.setVisibility(View.VISIBLE);
                            for (int i = 0; i < skills.length(); i++) {
                                skillList.add(skills.getString(i));
                            }
                            skillAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Only this exact message, case included, leads to the login path; any
                        // other failure text is shown as it came.
                        if (response_msg.equals("Token is invalid.")) {
                            Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clears the in-memory token and the stored user id, token and
                                    // details, then starts LoginActivity with NEW_TASK and
                                    // CLEAR_TASK so the current task's activities are removed and
                                    // Back cannot return here.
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
            case R.id.tvSave:
                // Skills are sent to the server as one comma-separated string
                list = "";
                // Each skill is followed by a comma, e.g. ["Java", "SQL"] gives "Java,SQL,". The
                // trailing comma is removed in getParamsUpdateSkills. An empty list gives "",
                // which is sent as is.
                for (String s : skillList) {
                    list = list + s + ",";
                }
                addSkills();
                break;
            case R.id.tvAddSkill:
                // Spaces around the text are dropped. The duplicate check is case-sensitive, so
                // "Java" and "java" count as different skills.
                String trim = etSkill.getText().toString().trim();
                if (!trim.equals("")) {
                    if (!skillList.contains(trim)) {
                        skillList.add(trim);
                        skillAdapter.notifyDataSetChanged();
                        etSkill.setText("");
                    } else {
                        Utils.showDialog(context, "Skill already in the list");
                    }
                } else {
                    Utils.showDialog(context, "Please choose at least one skills");
                }
                if (skillList.size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    rvSkills.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the skill field opens the picker filled from getSkillsList.
            case R.id.etSkill:
                showSkills();
                break;
        }
    }

    private void getSkillsList() {
        // Must run before the VolleyService on the next line is built, because the service is
        // given the callback at that point.
        initCallbackSkillsList();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.jobboard.example/apps/candidates/getskillslist", getParamsSkillsList(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsSkillsList() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    private void initCallbackSkillsList() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("response_status");
                    String response_msg = jsonObject.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        skillOptions.clear();
                        // Unlike the profile reply, response_data here is itself a plain array of
                        // skill names.
                        JSONArray response_data = jsonObject.getJSONArray("response_data");
                        for (int i = 0; i < response_data.length(); i++) {
                            skillOptions.add(response_data.getString(i));
                        }
                    } else {
                        if (response_msg.equals("Token is invalid.")) {
                            Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
     * Reset to -1 each time the picker opens. onFinishEditDialog later reads it as an index into
     * skillOptions.
     */
    public static int skillPosition = -1;

    /**
     * Copies skillOptions into an array for the dialog; if the options reply has not arrived yet,
     * the picker gets an empty array.
     */
    private void showSkills() {
        skillPosition = -1;
        final String options[] = new String[skillOptions.size()];
        for (int i = 0; i < skillOptions.size(); i++) {
            options[i] = skillOptions.get(i);
        }
        // The activity passes itself; its onFinishEditDialog is where a chosen option is copied
        // into etSkill.
        new DialogSelectSkill(options, skillPosition, this).show(getFragmentManager(), "Data");
    }

    @Override
    public void onFinishEditDialog(int position) {
        // When position is -1, skillPosition must by now hold a valid index into skillOptions;
        // get(-1) throws IndexOutOfBoundsException.
        if (position == -1) {
            etSkill.setText(skillOptions.get(skillPosition));
        }
    }

    /**
     * Adapter over skillList; each row shows one skill and a cross that deletes it.
     */
    private class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_skill_new, parent, false);
            return new Holder(itemView);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            holder.tvSkill.setText(skillList.get(position));
            holder.ivCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this row was bound, then rebinds every
                    // row so each cross gets its current position again.
                    skillList.remove(position);
                    skillAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return skillList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            TextView tvSkill;
            ImageView ivCross;
            LinearLayout llMain;

            public Holder(View itemView) {
                super(itemView);
                tvSkill = itemView.findViewById(R.id.tvCoverLetter);
                ivCross = itemView.findViewById(R.id.ivCross);
                llMain = itemView.findViewById(R.id.llMain);
            }
        }
    }

    /**
     * getParamsUpdateSkills runs inside this call and reads list, so the Save branch must set list
     * beforehand.
     */
    private void addSkills() {
        initCallbackUpdateSkills();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.jobboard.example/apps/candidates/updateSkills", getParamsUpdateSkills(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsUpdateSkills() {
        // Drops only the last comma, for example "Java,SQL," becomes "Java,SQL"; an empty string
        // is left as it is.
        if (list.endsWith(",")) {
            list = list.substring(0, list.length() - 1);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("skills", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        // The server gets a single field, jsonData, whose text looks like {"skills":"Java,SQL"}.
        map.put("jsonData", jsonObject.toString());
        return map;
    }

    private void initCallbackUpdateSkills() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("response_status");
                    String response_msg = jsonObject.getString("response_msg");
                    // On success the server's message is shown, and the activity closes only when
                    // that dialog's button is tapped.
                    if (response_status.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, response_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        if (response_msg.equals("Token is invalid.")) {
                            Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HomeActivity.TOKEN = "";
                                    Preference.getInstance(context).putString("user_id", "");
                                    Preference.getInstance(context).putString("token", "");
                                    Preference.getInstance(context).putString("user_detail", "");
                                    startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            });
                        } else {
                            // Any other failure shows the server's own message and leaves the
                            // activity open with the edited list intact.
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
}
