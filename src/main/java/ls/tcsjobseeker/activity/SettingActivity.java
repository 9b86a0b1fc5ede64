/*
 * Shows the settings menu and sends each entry to its screen. onCreate reads user_id from
 * Preference once. An empty id shows the guest group (llNullUser); any other value shows the
 * account group (llUser). Every entry view is registered with the single onClick, which switches
 * on the view id to start another activity, finish, or ask about logging out. The About, Privacy
 * and Terms entries open WebViewActivity with a TYPE string, and that activity compares it exactly
 * to choose a page.
 */
package ls.tcsjobseeker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.utility.Preference;

public class SettingActivity extends Activity implements View.OnClickListener {

    Context context;
    /**
     * Defaults to empty and is set only in onCreate. The visible group therefore does not change
     * until the activity is created again.
     */
    String userID = "";
    ImageView ivBack;
    TextView tvLogin;
    TextView tvSignup;
    TextView tvSavedJobs;
    TextView tvAppliedJobs;
    TextView tvManageAlerts;
    TextView tvChangePass;
    TextView tvAbout;
    TextView tvPrivacy;
    TextView tvTerms;
    TextView tvLogout;
    LinearLayout llNullUser;
    LinearLayout llUser;
    TextView tvContactUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        userID = Preference.getInstance(context).getString("user_id");
        ivBack = findViewById(R.id.ivBack);
        tvLogin = findViewById(R.id.tvLogin);
        tvSignup = findViewById(R.id.tvSignup);
        tvSavedJobs = findViewById(R.id.tvSavedJobs);
        tvAppliedJobs = findViewById(R.id.tvAppliedJobs);
        tvManageAlerts = findViewById(R.id.tvManageAlerts);
        tvChangePass = findViewById(R.id.tvChangePass);
        tvAbout = findViewById(R.id.tvAbout);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvTerms = findViewById(R.id.tvTerms);
        tvLogout = findViewById(R.id.tvLogout);
        llNullUser = findViewById(R.id.llNullUser);
        llUser = findViewById(R.id.llUser);
        tvContactUs = findViewById(R.id.tvContactUs);
        // Views in both groups get the listener even though one group is hidden. A GONE view
        // cannot be tapped, so hidden entries do nothing.
        tvContactUs.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
        tvSavedJobs.setOnClickListener(this);
        tvAppliedJobs.setOnClickListener(this);
        tvManageAlerts.setOnClickListener(this);
        tvChangePass.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvTerms.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        // Guests see login/signup entries, logged-in users see account entries
        if (userID.equals("")) {
            llNullUser.setVisibility(View.VISIBLE);
            llUser.setVisibility(View.GONE);
        } else {
            llNullUser.setVisibility(View.GONE);
            llUser.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvLogin:
                // CLEAR_TASK with NEW_TASK empties the back stack, so Back from the login or
                // signup screen does not return here.
                startActivity(new Intent(context, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.tvSignup:
                startActivity(new Intent(context, RegistrationActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.tvSavedJobs:
                // These screens open on top of settings, so Back returns here.
                startActivity(new Intent(context, SavedJobsActivity.class));
                break;
            case R.id.tvAppliedJobs:
                startActivity(new Intent(context, AppliedJobsActivity.class));
                break;
            case R.id.tvManageAlerts:
                startActivity(new Intent(context, ManageAlertActivity.class));
                break;
            case R.id.tvChangePass:
                startActivity(new Intent(context, ChangePasswordActivity.class));
                break;
            case R.id.tvAbout:
                // These TYPE values must match WebViewActivity's comparisons character for
                // character. Any other string leaves that screen with no title and no page.
                startActivity(new Intent(SettingActivity.this, WebViewActivity.class)
                        .putExtra("TYPE", "About Us"));
                break;
            case R.id.tvPrivacy:
                startActivity(new Intent(SettingActivity.this, WebViewActivity.class)
                        .putExtra("TYPE", "Privacy Policy"));
                break;
            case R.id.tvTerms:
                startActivity(new Intent(SettingActivity.this, WebViewActivity.class)
                        .putExtra("TYPE", "Terms and Condition"));
                break;
            case R.id.tvLogout:
                logout();
                break;
            case R.id.tvContactUs:
                startActivity(new Intent(SettingActivity.this, ContactUsActivity.class));
                break;
        }
    }

    /**
     * Asks for confirmation first. Nothing is cleared unless Yes is chosen.
     */
    private void logout() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage("Do you want to Logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the in-memory token and the stored user_id and user_detail. It then opens
                // LoginRegistrationActivity as the only screen of a new task.
                HomeActivity.TOKEN = "";
                Preference.getInstance(SettingActivity.this).putString("user_id", "");
                Preference.getInstance(SettingActivity.this).putString("user_detail", "");
                startActivity(new Intent(context, LoginRegistrationActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog and leaves the session as it was.
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
