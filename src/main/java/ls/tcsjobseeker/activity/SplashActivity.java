package ls.tcsjobseeker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;


import ls.tcsjobseeker.R;
import ls.tcsjobseeker.utility.Preference;

public class SplashActivity extends AppCompatActivity {


    /**
     * Holds the delayed routing. onDestroy drops it, so closing the splash during the delay opens
     * nothing.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // After the splash delay, route to login or home depending on the stored session
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty user_id means no session. Otherwise the stored token is copied into
                // HomeActivity.TOKEN before HomeActivity starts, since requests read that static
                // field.
                if (Preference.getInstance(SplashActivity.this).getString("user_id").equals("")) {
                    startActivity(new Intent(SplashActivity.this, LoginRegistrationActivity.class));
                    // finish() so Back from the next screen does not return to the splash.
                    finish();
                } else {
                    HomeActivity.TOKEN = Preference.getInstance(SplashActivity.this).getString("token");
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                }
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
