/*
 * Starts the splash screen the way the launcher does and checks where it goes after its delay: to
 * login-registration when no session is stored, or to home with the stored token copied into
 * HomeActivity.TOKEN. startFromLauncher moves the main looper's clock forward in two steps, so
 * leaving too early fails as well.
 */
package ls.tcsjobseeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ls.tcsjobseeker.activity.HomeActivity;
import ls.tcsjobseeker.activity.LoginRegistrationActivity;
import ls.tcsjobseeker.activity.SplashActivity;
import ls.tcsjobseeker.utility.Preference;

/**
 * The app's start: the launcher screen routes by the stored session after 2.5 s.
 */
public class SplashActivityTest extends AppTestCase {

    /**
     * The manifest's launch intent must name SplashActivity. The clock moves 2400 ms with nothing
     * started, then 200 ms more to pass 2.5 s, so the move away must happen between 2.4 and 2.6 s.
     */
    private void startFromLauncher() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull("left the splash early", nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void withoutSessionOpensLoginRegistration() {
        startFromLauncher();
        assertStarted(LoginRegistrationActivity.class);
    }

    @Test
    public void withSessionOpensHomeWithStoredToken() {
        // A user id and a token in preferences count as a stored session.
        Preference.getInstance(RuntimeEnvironment.getApplication()).putString("user_id", "101");
        Preference.getInstance(RuntimeEnvironment.getApplication()).putString("token", "stored-token");
        startFromLauncher();
        assertStarted(HomeActivity.class);
        assertEquals("stored-token", HomeActivity.TOKEN);
    }
}
