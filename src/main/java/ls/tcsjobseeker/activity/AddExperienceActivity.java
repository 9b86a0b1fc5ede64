/*
 * Shows a form for adding, editing or deleting one work-experience entry and sends it to the job
 * portal server. Extras from the launching Intent may prefill the form and pick edit mode. Two
 * date pickers fill two sets of fields: one set is sent to the server and the other feeds the
 * end-date check. Save first runs validate, which calls saveExperience only when no field is
 * empty. Each request builds its own IResult callback first and then a new VolleyService around
 * it. A success reply finishes the activity, and an invalid-token reply clears the stored login
 * and restarts at LoginActivity.
 */
package ls.tcsjobseeker.activity;

import android.annotation.SuppressLint;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.model.ExperienceData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.HideKeyboard;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.UtilCalender;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddExperienceActivity extends Activity implements View.OnClickListener {
    Context context;
    EditText etIndustry, etFunctional, etRole, etCompany, etDesignation,
            etYearFrom, etYearTo, etDescription;
    ImageView ivBack;
    TextView tvTitle;
    TextView tvSave;
    Button btnDelete;
    /**
     * Filled from the inputs by validate just before saving; fromYear and toYear are set instead
     * by onCreate and the pickers.
     */
    String industry = "", area = "", role = "", company = "",
            designation = "", fromYear = "", toYear = "";
    /**
     * request stays "normal" unless the Intent says otherwise. Only the exact value "edit"
     * switches to the edit endpoint and adds the id. expID stays empty when the screen opens
     * without extras.
     */
    String profile = "",fromDate = "",toDate = "",expID="",request="normal";
    private IResult resultCallback;
    private VolleyService mVolleyService;
    ExperienceData experienceData;
    /**
     * 1-based months (1 to 12) sent as from_month and to_month.
     */
    int startMonth,lastMonth;
    private DatePickerDialog picker_date,picker_date1;
    Calendar myCalendar,myCalendar1;
    /**
     * Picked year and 1-based month used by the end-date check in getDatePicker2.
     */
    int monthFrom,yearFrom,monthTo,yearTo;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_experience);
        // Passes the root layout "ll" and this activity to HideKeyboard.setupUI.
        new HideKeyboard().setupUI(findViewById(R.id.ll), AddExperienceActivity.this);
        context = this;
        tvTitle=findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        etIndustry = findViewById(R.id.etIndustry);
        etFunctional = findViewById(R.id.etFunctional);
        etRole = findViewById(R.id.etRole);
        etCompany = findViewById(R.id.etCompany);
        etDesignation = findViewById(R.id.etDesignation);
        etYearFrom = findViewById(R.id.etYearFrom);
        etYearTo = findViewById(R.id.etYearTo);
        etDescription = findViewById(R.id.etDescription);
        etYearFrom.setOnClickListener(this);
        etYearTo.setOnClickListener(this);

        // Any extras mean an existing entry is being shown. The entry comes from the Serializable
        // "Detail", and "Type" picks the mode. The start and end texts read as "month, year", for
        // example "Mar, 2019".
        if (getIntent().getExtras() != null){
            experienceData= (ExperienceData) getIntent().getExtras().getSerializable("Detail");
            request=getIntent().getStringExtra("Type");
            expID=experienceData.getId();
            etIndustry.setText(experienceData.getIndustry());
            etFunctional.setText(experienceData.getFunctional_area());
            etRole.setText(experienceData.getRole());
            etCompany.setText(experienceData.getCompany_name());
            etDesignation.setText(experienceData.getDesignation());
            etYearFrom.setText(experienceData.getDuration_from().getMonth()+", "+experienceData.getDuration_from().getYear());
            etYearTo.setText(experienceData.getDuration_to().getMonth()+", "+experienceData.getDuration_to().getYear());
            // Keeping the stored years means a save without touching either picker resends the
            // same years.
            fromYear=experienceData.getDuration_from().getYear();
            toYear=experienceData.getDuration_to().getYear();
            etDescription.setText(experienceData.getJob_profile());

            // English month names ("Jan", "Feb", ...) are turned into month numbers 1-12, whatever
            // the device language
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(new SimpleDateFormat("MMM", Locale.ENGLISH).parse(experienceData.getDuration_from().getMonth()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.MONTH counts from 0, so "Mar" parses to 2 and startMonth becomes 3. If
            // parsing fails, calendar keeps the current time, so startMonth becomes the current
            // month.
            startMonth=calendar.get(Calendar.MONTH)+1;

            Calendar calendar1 = Calendar.getInstance();
            try {
                calendar1.setTime(new SimpleDateFormat("MMM", Locale.ENGLISH).parse(experienceData.getDuration_to().getMonth()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            lastMonth=calendar1.get(Calendar.MONTH)+1;

            // Only "edit" retitles the screen and shows Delete. Any other Type still prefills the
            // form but saves through addExperience.
            if (request.equals("edit")){
                tvTitle.setText("Edit Experience");
                btnDelete.setVisibility(View.VISIBLE);
            }
            // The stored years must be numeric strings; otherwise Integer.parseInt throws
            // NumberFormatException here.
            yearFrom=Integer.parseInt(experienceData.getDuration_from().getYear());
            monthFrom=startMonth;
            yearTo=Integer.parseInt(experienceData.getDuration_to().getYear());
            monthTo=lastMonth;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnDelete:
                // Delete asks first; only "Yes" sends the request, and "No" just dismisses the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(AddExperienceActivity.this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("Do you want to delete experience");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteExperience();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
                break;
            case R.id.tvSave:
                validate();
                break;
            case R.id.etYearFrom:
                getDatePicker();
                break;
            case R.id.etYearTo:
                // The end picker needs a start first, because its check compares against yearFrom
                // and monthFrom.
                if (etYearFrom.getText().toString().isEmpty()){
                    Utils.showDialog(context,"Please Enter Start Year");
                } else {
                    getDatePicker2();
                }
                break;
        }
    }

    /**
     * Copies every input into the fields that getParamsSaveExperience sends, then checks them in
     * order and stops at the first empty one. isEmpty counts a text of only spaces as filled. The
     * dates are checked by their shown text, but the values sent come from startMonth, lastMonth,
     * fromYear and toYear.
     */
    private void validate() {
        industry = etIndustry.getText().toString();
        area = etFunctional.getText().toString();
        role = etRole.getText().toString();
        company = etCompany.getText().toString();
        designation = etDesignation.getText().toString();
        fromDate = etYearFrom.getText().toString();
        toDate = etYearTo.getText().toString();
        profile = etDescription.getText().toString();

        if (industry.isEmpty()) {
            Utils.showDialog(context, "Please Enter Industry");
        } else if (area.isEmpty()) {
            Utils.showDialog(context, "Please Enter area");
        } else if (role.isEmpty()) {
            Utils.showDialog(context, "Please Enter role");
        } else if (company.isEmpty()) {
            Utils.showDialog(context, "Please Enter Company Name");
        } else if (designation.isEmpty()) {
            Utils.showDialog(context, "Please Enter designation");
        } else if (fromDate.isEmpty()) {
            Utils.showDialog(context, "Please Choose year");
        }  else if (toDate.isEmpty()) {
            Utils.showDialog(context, "Please Choose year");
        }   else if (profile.isEmpty()) {
            Utils.showDialog(context, "Please Enter Job Description");
        } else {
            saveExperience();
        }
    }

    /**
     * resultCallback must be built before VolleyService, because the constructor receives the
     * callback as it stands at that moment. A new service is made for each save.
     */
    private void saveExperience() {

        initCallbackSaveExperience();
        mVolleyService = new VolleyService(resultCallback, context);

        // Both branches send the same parameters and token; only the endpoint differs.
        if (request.equals("edit")){
            String url = "https://www.jobportal.example/apps/candidates/editExperience";
            mVolleyService.postStringRequest(context, "POST", url
                    , getParamsSaveExperience(), HomeActivity.TOKEN);
        } else {
            String url = "https://www.jobportal.example/apps/candidates/addExperience";
            mVolleyService.postStringRequest(context, "POST", url
                    , getParamsSaveExperience(), HomeActivity.TOKEN);
        }
    }

    /**
     * Months go in as ints and years as strings. Example in edit mode:
     * {"id":"7","industry":"IT",...,"from_month":3,"from_year":"2019","to_month":6,"to_year":"2021",...}.
     * The whole object becomes one string under the key "jsonData". A JSONException is only
     * printed, so the map is returned with whatever keys were added.
     */
    private Map<String, String> getParamsSaveExperience() {
        JSONObject params = new JSONObject();
        try {
            if (request.equals("edit"))
                params.put("id",expID);
            params.put("industry",industry);
            params.put("functional_area",area);
            params.put("role",role);
            params.put("company_name", company);
            params.put("designation", designation);
            params.put("from_month", startMonth);
            params.put("from_year", fromYear);
            params.put("to_month", lastMonth);
            params.put("to_year", toYear);
            params.put("job_profile", profile);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("jsonData", params.toString());
        return headers;
    }

    /**
     * The reply must be a JSON object with "response_status" and "response_msg". Status is matched
     * to "success" ignoring case, but the invalid-token message must match exactly. A missing key
     * or non-JSON body throws JSONException, which is only printed, so the user sees nothing.
     */
    private void initCallbackSaveExperience() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusRes = jsonObject.getString("response_status");
                    String message = jsonObject.getString("response_msg");
                    if (statusRes.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        if (message.equals("Token is invalid.")){
                            Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clears the static token and the three stored login values
                                    // before going to login. NEW_TASK plus CLEAR_TASK removes the
                                    // existing back stack, so login becomes the only screen.
                                    HomeActivity.TOKEN = "";
                                    Preference.getInstance(context).putString("user_id", "");
                                    Preference.getInstance(context).putString("token", "");
                                    Preference.getInstance(context).putString("user_detail", "");
                                    startActivity(new Intent(context, LoginActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            });
                        } else {
                            Utils.dialog(context, message);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Network failures pass the error's string form to Utils.getErrors; the form stays
                // open.
                Utils.getErrors(context, error.toString());
            }
        };
    }

    /**
     * Sends only expID, the id read from the "Detail" extra in onCreate.
     */
    private void deleteExperience() {

        initCallbackDeleteExperience();
        mVolleyService = new VolleyService(resultCallback, context);

            String url = "https://www.jobportal.example/apps/candidates/deleteExperience";
            mVolleyService.postStringRequest(context, "POST", url
                    , getParamsDeleteExperience(), HomeActivity.TOKEN);
    }

    /**
     * Produces the same single "jsonData" entry as the save parameters, holding just {"id":...}.
     */
    private Map<String, String> getParamsDeleteExperience() {
        JSONObject params = new JSONObject();
        try {
            params.put("id",expID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("jsonData", params.toString());
        return headers;
    }

    /**
     * Handles replies the same way as the save callback, so a successful delete also closes the
     * screen after its message.
     */
    private void initCallbackDeleteExperience() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusRes = jsonObject.getString("response_status");
                    String message = jsonObject.getString("response_msg");
                    if (statusRes.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        if (message.equals("Token is invalid.")){
                            Utils.showDialogAction(context, "Please Login Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HomeActivity.TOKEN = "";
                                    Preference.getInstance(context).putString("user_id", "");
                                    Preference.getInstance(context).putString("token", "");
                                    Preference.getInstance(context).putString("user_detail", "");
                                    startActivity(new Intent(context, LoginActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            });
                        } else {
                            Utils.dialog(context, message);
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
     * Opens on today's date, and setMaxDate below blocks a future start. Only year and month are
     * kept; the day only affects the shown text through UtilCalender.sdf.
     */
    private void getDatePicker(){
        myCalendar = Calendar.getInstance();
        picker_date = new DatePickerDialog(
                context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        try {
                            // Repeats the calendar-view setting inside the listener; any exception
                            // is printed and the pick still goes on.
                            picker_date.getDatePicker().setCalendarViewShown(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        yearFrom=year;
                        monthFrom=(monthOfYear + 1);
                        // startMonth and monthFrom hold the same 1-based month. For example,
                        // monthOfYear 0 becomes 1. The first value is sent, and the second is used
                        // by the end-date check.
                        startMonth=monthOfYear + 1;
                        fromYear=String.valueOf(year);
                        etYearFrom.setText(UtilCalender.sdf.format(myCalendar.getTime()));
                        // An end before the new start is cleared, so it has to be picked again.
                        if (!toYear.isEmpty() && (Integer.parseInt(toYear) < year
                                || Integer.parseInt(toYear) == year && lastMonth < startMonth)) {
                            etYearTo.setText("");
                        }


                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        // Failures of either picker setting are only printed; the dialog is still shown.
        try {
            picker_date.getDatePicker().setMaxDate(System.currentTimeMillis());
            picker_date.getDatePicker().setCalendarViewShown(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        picker_date.show();
    }

    /**
     * Also opens on today and cannot go past today. It expects yearFrom and monthFrom to hold the
     * start, which onClick ensures by requiring start text first.
     */
    private void getDatePicker2(){
        myCalendar1 = Calendar.getInstance();
        picker_date1 = new DatePickerDialog(
                context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        try {
                            picker_date1.getDatePicker().setCalendarViewShown(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Calendar myCalendar = Calendar.getInstance();
                        // yearTo and monthTo take the picked value even when the check below
                        // rejects it. Only lastMonth, toYear and the end text are kept back on
                        // rejection.
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        // yearTo and monthTo take the picked value even when the check below
                        // rejects it. Only lastMonth, toYear and the end text are kept back on
                        // rejection.
                        yearTo=year;
                        monthTo=(monthOfYear + 1);
                        // An end is accepted when its year is later, or when it is the same year
                        // and its month is not earlier. Example with start Apr 2019: Feb 2019
                        // gives 2 < 4 and is rejected; Apr 2019 and Jan 2020 are both accepted.
                        if (yearTo>=yearFrom){
                            if (yearTo>yearFrom || monthTo>=monthFrom){
                                lastMonth=monthOfYear + 1;
                                toYear=String.valueOf(year);
                                etYearTo.setText(UtilCalender.sdf.format(myCalendar.getTime()));
                            } else {
                                // Same year with an earlier month; the previous end, if any, stays
                                // as it was.
                                Utils.dialog(context,"End date should be greater or equal to Start date");
                            }

                        } else {
                            // End year before start year; the previous end, if any, stays as it
                            // was.
                            Utils.dialog(context,"End date should be greater or equal to Start date");
                        }

                    }
                }, myCalendar1.get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                myCalendar1.get(Calendar.DAY_OF_MONTH));

        // As with the start picker, these settings may throw; the exception is printed and the
        // dialog still opens.
        try {
            picker_date1.getDatePicker().setMaxDate(System.currentTimeMillis());
            picker_date1.getDatePicker().setCalendarViewShown(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        picker_date1.show();
    }

}
