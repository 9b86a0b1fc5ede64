/*
 * Runs a form where a job seeker adds, edits or deletes one education entry: course,
 * specialization, university and passing date. onCreate fills the form from an optional
 * EducationData extra, and onClick sends each tap to a picker, to saving or to deletion. The
 * course list is fetched from the server and shown in a selection dialog, and the picks come back
 * through onFinishEditDialog, which records the ids the save requests send. Every server call
 * replaces the shared resultCallback and mVolleyService before posting, so the reply is handled by
 * the callback built for that request.
 */
package ls.tcsjobseeker.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.dialog.DialogSelectCourse;
import ls.tcsjobseeker.dialog.DialogSelectSpecial;
import ls.tcsjobseeker.model.CourseData;
import ls.tcsjobseeker.model.EducationData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.HideKeyboard;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.ReloadFragmentInterface;
import ls.tcsjobseeker.utility.UtilCalender;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEducationActivity extends Activity implements View.OnClickListener, ReloadFragmentInterface {

    Context context;
    ImageView ivBack;
    TextView tvTitle, tvSave;
    EditText etCourseName, etSpecialization, etUniversity, etPassingYear;
    /**
     * courseId and specialId hold the server ids of the chosen course and specialization.
     * course_id holds the education record's own id, sent as "id" on edit and delete. request
     * becomes "edit" only from the "Type" extra, and that value routes saving to editCourse.
     */
    String courseName = "", specialization = "", university = "", year = "", courseId = "", specialId = "",
            course_id = "", request = "normal";
    Button btnDelete;
    /**
     * Replaced by an initCallback method right before each request, so it always belongs to the
     * request most recently sent.
     */
    private IResult resultCallback;
    private VolleyService mVolleyService;
    private Gson gson = new Gson();
    EducationData educationData;
    /**
     * Shared by the course and specialization pickers, and rebuilt each time either one opens.
     */
    private String[] options;
    /**
     * Both are static, so their values outlive this activity; -1 means nothing picked.
     * coursePosition indexes courseList, and specialPosition indexes that course's specialization
     * list.
     */
    public static int coursePosition = -1;
    public static int specialPosition = -1;

    /**
     * Stays empty until a course-list response succeeds, so the specialization picker cannot open
     * before then.
     */
    ArrayList<CourseData> courseList = new ArrayList<>();
    private DatePickerDialog picker_date;
    Calendar myCalendar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education);
        new HideKeyboard().setupUI(this.findViewById(R.id.ll), this);

        context = this;
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvSave = findViewById(R.id.tvSave);

        etCourseName = findViewById(R.id.etCourseName);
        etSpecialization = findViewById(R.id.etSpecialization);
        etUniversity = findViewById(R.id.etUniversity);
        etPassingYear = findViewById(R.id.etPassingYear);

        btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);

        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        etCourseName.setOnClickListener(this);
        etPassingYear.setOnClickListener(this);
        etSpecialization.setOnClickListener(this);


        // Extras mean an existing record is shown. Its ids are copied so that a save without new
        // picks still sends the current course and specialization.
        if (getIntent().getExtras() != null) {
            educationData = (EducationData) getIntent().getExtras().getSerializable("Detail");
            request = getIntent().getStringExtra("Type");
            etCourseName.setText(educationData.getCourse_name());
            etSpecialization.setText(educationData.getSpecialization());
            etUniversity.setText(educationData.getUniversity());
            etPassingYear.setText(educationData.getPassed_in());

            courseId = educationData.getCourse_id();
            specialId = educationData.getSpecialization_id();
            course_id = educationData.getId();

            // Only edit mode shows the Delete button. Otherwise the title from the layout stays.
            if (request.equals("edit")) {
                tvTitle.setText("Edit Education");
                btnDelete.setVisibility(View.VISIBLE);
            }
        } else {
            // Without extras the form starts blank, and all three ids are empty strings rather
            // than null, so the JSON builders always have a value to put.
            etCourseName.setText("");
            etSpecialization.setText("");
            etUniversity.setText("");
            etPassingYear.setText("");

            courseId = "";
            specialId = "";
            course_id = "";
        }

        // Reset here because static fields keep picks from an earlier screen, and those would
        // otherwise preselect rows or index a list loaded by another instance.
        specialPosition=-1;
        coursePosition=-1;
    }

    @Override
    public void onClick(View view) {
        // The course, specialization and passing-date fields act as buttons. Tapping them opens
        // pickers instead of taking typed text.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.tvSave:
                validate();
                break;

            case R.id.etCourseName:
                getCourseName();
                break;

            case R.id.etPassingYear:
                getDatePicker();
                break;

            case R.id.etSpecialization:
                showSpecial();
                break;

            case R.id.btnDelete:
                // Deletion happens only after "Yes" in this confirmation. "No" just closes the
                // dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setMessage("Do you want to delete this education?");
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEdu();
                    }
                });
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

        }
    }

    private void getCourseName() {
        // The callback must be built before the VolleyService, because the constructor receives
        // the resultCallback value held at that moment.
        initCallbackCourseList();
        mVolleyService = new VolleyService(resultCallback, context);
        // The picker opens only when the reply arrives, in notifySuccess. Each tap fetches the
        // list again.
        mVolleyService.postStringRequest(context, "POST", "https://www.careerhub.example/apps/candidates/getcourselist", getParamsCourseList(), HomeActivity.TOKEN);
    }

    /**
     * The course-list request sends no form fields, only the token passed alongside.
     */
    private Map<String, String> getParamsCourseList() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    private void initCallbackCourseList() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String res) {
                try {
                    // Every reply carries response_status and response_msg. A missing key or
                    // malformed JSON throws JSONException, which is only printed, so the user sees
                    // no dialog.
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("response_status");
                    String msg = jsonObject.getString("response_msg");
                    if (status.equalsIgnoreCase("success")) {
                        // Cleared first so that a second fetch replaces the list instead of
                        // appending duplicates.
                        courseList.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("response_data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into text and mapped by Gson onto
                            // CourseData, keeping the server's order.
                            CourseData group = gson.fromJson(jsonArray.getJSONObject(i).toString(), CourseData.class);
                            courseList.add(group);
                        }
                        showCourse();
                    } else if (msg.equals("Token is invalid.")) {
                        Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Wipes the stored session: the static token and three saved
                                // preference values, all set to empty strings.
                                HomeActivity.TOKEN = "";
                                Preference.getInstance(context).putString("user_id", "");
                                Preference.getInstance(context).putString("token", "");
                                Preference.getInstance(context).putString("user_detail", "");
                                // NEW_TASK together with CLEAR_TASK removes this activity and
                                // everything under it, so Back cannot return to the form.
                                startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        Utils.dialog(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Network and HTTP failures arrive here instead of in notifySuccess, and only the
                // error's text is passed on.
                Utils.getErrors(context, error.toString());
            }
        };
    }

    /**
     * The names are listed in courseList order, so a dialog index maps straight back to
     * courseList. For example, three courses give three options, and a coursePosition of 1
     * preselects the second.
     */
    private void showCourse() {
        options = new String[courseList.size()];
        for (int i = 0; i < courseList.size(); i++) {
            options[i] = courseList.get(i).getName();
        }
        DialogSelectCourse dialog = new DialogSelectCourse(options, coursePosition, AddEducationActivity.this);
        dialog.show(getFragmentManager(), "Data");
    }

    private void showSpecial() {
        // no course chosen yet
        if (coursePosition < 0 || coursePosition >= courseList.size()) {
            // This also covers a course list that has not loaded yet. The tap then does nothing.
            return;
        }
        // The options are the specialization names of the currently chosen course, indexed like
        // its specialization list.
        options = new String[courseList.get(coursePosition).getSpecialization().size()];
        for (int i = 0; i < courseList.get(coursePosition).getSpecialization().size(); i++) {
            options[i] = courseList.get(coursePosition).getSpecialization().get(i).getName();
        }

        // For a course with zero specializations no dialog opens. The field shows "Not Available"
        // and specialId is cleared, so the save sends an empty specialization_id.
        if (options.length == 0) {
            etSpecialization.setText("Not Available");
            specialId = "";
        } else {
            DialogSelectSpecial dialog = new DialogSelectSpecial(options, specialPosition, AddEducationActivity.this);
            dialog.show(getFragmentManager(), "Data");
        }
    }

    /**
     * The field text is copied into members first, because the parameter builders read those
     * members rather than the views.
     */
    private void validate() {
        courseName = etCourseName.getText().toString();
        specialization = etSpecialization.getText().toString();
        university = etUniversity.getText().toString();
        year = etPassingYear.getText().toString();

        if (request.equals("edit")) {
            editCourse();
        } else {
            // The empty-field checks run only for new entries, in this order. The first empty
            // field shows its message and nothing is posted.
            if (courseName.isEmpty())
                Utils.showDialog(context, "Please Enter course name");
            else if (specialization.isEmpty())
                Utils.showDialog(context, "Please Choose specialization");
            else if (university.isEmpty())
                Utils.showDialog(context, "Please Enter university");
            else if (year.isEmpty())
                Utils.showDialog(context, "Please Enter Passing year");
            else {
                saveCourse();
            }
        }

    }

    private void saveCourse() {
        // As with the course list, the callback is set up before the service that captures it.
        initCallbackAddEducation();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.careerhub.example/apps/candidates/addEducation", getParamsAddEducation(), HomeActivity.TOKEN);
    }

    /**
     * The server gets one form field, "jsonData", holding a JSON string. For example, courseId
     * "12", an empty specialId, university "X" and year "Y" give
     * {"course_id":"12","specialization_id":"","university":"X","year":"Y"}.
     */
    private Map<String, String> getParamsAddEducation() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("specialization_id", specialId);
            jsonObject.put("university", university);
            jsonObject.put("year", year);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", jsonObject.toString());
        return params;
    }

    private void initCallbackAddEducation() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("response_status");
                    String msg = jsonObject.getString("response_msg");
                    if (status.equalsIgnoreCase("success")) {
                        // After a successful add, the server's message is shown, and tapping the
                        // dialog's action closes this screen.
                        Utils.showDialogAction(context, msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    } else if (msg.equals("Token is invalid.")) {
                        Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HomeActivity.TOKEN = "";
                                Preference.getInstance(context).putString("user_id", "");
                                Preference.getInstance(context).putString("token", "");
                                Preference.getInstance(context).putString("user_detail", "");
                                startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        // A failure other than an invalid token keeps the form open with the
                        // server's message, so the user can retry.
                        Utils.dialog(context, msg);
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
     * editCourse follows the same callback-then-service order as the other requests.
     */
    private void editCourse() {
        initCallbackEditEducation();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.careerhub.example/apps/candidates/editEducation", getParamsEditEducation(), HomeActivity.TOKEN);
    }

    /**
     * Same fields as the add request, plus "id" naming the record being changed, taken from the
     * EducationData extra.
     */
    private Map<String, String> getParamsEditEducation() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", course_id);
            jsonObject.put("course_id", courseId);
            jsonObject.put("specialization_id", specialId);
            jsonObject.put("university", university);
            jsonObject.put("year", year);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", jsonObject.toString());
        return params;
    }

    private void initCallbackEditEducation() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("response_status");
                    String msg = jsonObject.getString("response_msg");
                    if (status.equalsIgnoreCase("success")) {
                        // A successful edit closes the screen once the dialog is acknowledged.
                        Utils.showDialogAction(context, msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    } else if (msg.equals("Token is invalid.")) {
                        Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HomeActivity.TOKEN = "";
                                Preference.getInstance(context).putString("user_id", "");
                                Preference.getInstance(context).putString("token", "");
                                Preference.getInstance(context).putString("user_detail", "");
                                startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        Utils.dialog(context, msg);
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
     * Reached only from the confirmation dialog's positive button.
     */
    private void deleteEdu() {
        initCallbackDeleteEducation();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", "https://www.careerhub.example/apps/candidates/deleteEducation", getParamsDeleteEducation(), HomeActivity.TOKEN);
    }

    /**
     * Only the record id is sent. Course, specialization, university and year play no part in
     * deletion.
     */
    private Map<String, String> getParamsDeleteEducation() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", course_id);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", jsonObject.toString());
        return params;
    }

    private void initCallbackDeleteEducation() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("response_status");
                    String msg = jsonObject.getString("response_msg");
                    if (status.equalsIgnoreCase("success")) {
                        // A successful delete also closes the screen once the dialog is
                        // acknowledged.
                        Utils.showDialogAction(context, msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    } else if (msg.equals("Token is invalid.")) {
                        Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HomeActivity.TOKEN = "";
                                Preference.getInstance(context).putString("user_id", "");
                                Preference.getInstance(context).putString("token", "");
                                Preference.getInstance(context).putString("user_detail", "");
                                startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        Utils.dialog(context, msg);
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

    private void getDatePicker() {
        // The picker opens on today's date, whatever the field already holds.
        myCalendar = Calendar.getInstance();
        picker_date = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                try {
                    // Repeated inside the callback and guarded the same way as the setup below.
                    // Any exception is only printed, so the date is still written.
                    picker_date.getDatePicker().setCalendarViewShown(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass straight through.
                // The time of day stays at the moment c was created.
                c.set(year, month, day);
                // The shown text is whatever UtilCalender.sdf1 produces, and validate sends that
                // same text as "year".
                etPassingYear.setText(UtilCalender.sdf1.format(c.getTime()));

            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

        try {
            // Capping at the current time keeps future dates out of the picker. Failures here are
            // printed, and the dialog still shows.
            picker_date.getDatePicker().setMaxDate(System.currentTimeMillis());
            picker_date.getDatePicker().setCalendarViewShown(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        picker_date.show();
    }

    @Override
    public void onFinishEditDialog(int data) {
        // A data value of -1 reports a course pick and -2 a specialization pick. The chosen
        // indices are read from the static positions. Another course drops the specialization,
        // which belongs to the course picked before.
        if (data == -1) {
            // The name comes from courseList at the static index, so courseList must still hold
            // the list the picker was built from.
            etCourseName.setText(courseList.get(coursePosition).getName());
            // Comparing ids decides whether the old specialization survives. For example, with
            // courseId "12", picking the course with id "12" again keeps the specialization, while
            // picking id "15" clears it.
            if (!courseList.get(coursePosition).getId().equals(courseId)) {
                etSpecialization.setText("");
                specialId = "";
                specialPosition = -1;
            }
            // courseId is updated after the comparison, because the check above needs the previous
            // value.
            courseId = courseList.get(coursePosition).getId();
        } else if (data == -2) {
            // The specialization is read through coursePosition, so it always comes from the
            // course currently picked.
            etSpecialization.setText(courseList.get(coursePosition).getSpecialization().get(specialPosition).getName());
            // Only the id is sent on save. The name is shown in the field.
            specialId = courseList.get(coursePosition).getSpecialization().get(specialPosition).getId();
        }
    }
}
