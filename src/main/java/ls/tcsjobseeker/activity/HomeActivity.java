package ls.tcsjobseeker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import ls.tcsjobseeker.R;

/**
 * The hub every log-in opens. Its entries lead to the candidate's screens.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
    /**
     * The session token every request sends. Each log-in and SplashActivity set it before this
     * screen starts; log-out empties it.
     */
    public static String TOKEN = "";
    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        findViewById(R.id.tvSetting).setOnClickListener(this);
        findViewById(R.id.tvBackground).setOnClickListener(this);
        findViewById(R.id.tvSkills).setOnClickListener(this);
        findViewById(R.id.tvFilter).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSetting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.tvBackground:
                startActivity(new Intent(context, BackgroundActivity.class));
                break;
            case R.id.tvSkills:
                startActivity(new Intent(context, AddSkillsActivity.class));
                break;
            case R.id.tvFilter:
                startActivity(new Intent(context, FilterActivity.class));
                break;
        }
    }
}
