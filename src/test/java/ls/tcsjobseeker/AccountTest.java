package ls.tcsjobseeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;

import ls.tcsjobseeker.activity.AddSkillsActivity;
import ls.tcsjobseeker.activity.BackgroundActivity;
import ls.tcsjobseeker.activity.FilterActivity;
import ls.tcsjobseeker.activity.ForgotPasswordActivity;
import ls.tcsjobseeker.activity.HomeActivity;
import ls.tcsjobseeker.activity.LoginActivity;
import ls.tcsjobseeker.activity.LoginRegistrationActivity;
import ls.tcsjobseeker.activity.RegistrationActivity;
import ls.tcsjobseeker.activity.SettingActivity;

/**
 * Log in, guest visit, social log-in, sign up, forgot password, home and settings.
 */
public class AccountTest extends AppTestCase {

    @Test
    public void loginStoresSessionAndOpensHome() throws Exception {
        // A good log-in must leave all three stored keys and the static token agreeing with each
        // other.
        signIn("asha@example.com", "asha1234");
        assertEquals("101", stored("user_id"));
        assertEquals(stored("token"), HomeActivity.TOKEN);
        assertEquals("Asha", new JSONObject(stored("user_detail")).getString("first_name"));
    }

    @Test
    public void loginRejectionsShowTheirMessage() {
        LoginActivity login = launch(LoginActivity.class);
        // An invalid address is refused with the local message, which is read straight away rather
        // than awaited.
        type(login, R.id.etEmailAddress, "asha@example");
        type(login, R.id.etPassword, "asha1234");
        click(login, R.id.tvLogIn);
        assertEquals("Please Enter valid email address", dialogMessage());

        type(login, R.id.etEmailAddress, "asha@example.com");
        type(login, R.id.etPassword, "wrong-password");
        click(login, R.id.tvLogIn);
        // A server rejection must open no screen and store no user_id.
        awaitDialog("Invalid email or password.");
        assertNull(nextStarted());
        assertEquals("", stored("user_id"));
    }

    @Test
    public void eyeTogglesPasswordVisibility() {
        LoginActivity login = launch(LoginActivity.class);
        EditText password = login.findViewById(R.id.etPassword);
        ImageView eye = login.findViewById(R.id.ivEye);
        // Two taps must return both the field's transformation and the eye icon to where they
        // started.
        click(login, R.id.ivEye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.ic_eyeoff, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(login, R.id.ivEye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_eyeon, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void guestVisitGetsVisitorTokenAndOpensHome() {
        LoginRegistrationActivity screen = launch(LoginRegistrationActivity.class);
        click(screen, R.id.tvGuestVisit);
        awaitStarted(HomeActivity.class);
        // A guest gets a token for requests but no stored user_id.
        assertFalse(HomeActivity.TOKEN.isEmpty());
        assertEquals("", stored("user_id"));
    }

    /**
     * Plays the host's sign-in screen: hands its result back to the screen that asked.
     */
    private void answerSignIn(Activity screen, Intent result) {
        // Takes the pending startActivityForResult intent, checks that it is also the next started
        // one, and delivers RESULT_OK with the given extras, as the provider's screen would.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(request, nextStarted());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void socialLoginsCreateThenFindTheCandidate() {
        LoginRegistrationActivity screen = launch(LoginRegistrationActivity.class);
        click(screen, R.id.ivGoogle);
        // Each provider hands back its own extra keys: given_name and family_name here, id with
        // first_name and last_name for Facebook, and id with firstName, lastName and emailAddress
        // for ivLink. A new Google email creates a candidate whose user_id is kept to compare.
        answerSignIn(screen, new Intent().putExtra("email", "nisha@example.com")
                .putExtra("given_name", "Nisha").putExtra("family_name", "Iyer"));
        awaitStarted(HomeActivity.class);
        String created = stored("user_id");
        assertNotEquals("", created);

        screen = launch(LoginRegistrationActivity.class);
        click(screen, R.id.ivFacebook);
        answerSignIn(screen, new Intent().putExtra("id", "fb-77").putExtra("email", "nisha@example.com")
                .putExtra("first_name", "Nisha").putExtra("last_name", "Iyer"));
        awaitStarted(HomeActivity.class);
        // The same email through Facebook must find the existing candidate, not make a second one.
        assertEquals(created, stored("user_id"));

        screen = launch(LoginRegistrationActivity.class);
        click(screen, R.id.ivLink);
        answerSignIn(screen, new Intent().putExtra("id", "li-5").putExtra("firstName", "Omar")
                .putExtra("lastName", "Sheikh").putExtra("emailAddress", "omar@example.com"));
        awaitStarted(HomeActivity.class);
        // A different email makes a different candidate, and the static token must match the
        // newest stored one.
        assertNotEquals(created, stored("user_id"));
        assertEquals(stored("token"), HomeActivity.TOKEN);
    }

    @Test
    public void signUpFromJoinNowOpensHomeAndRefusesTakenEmail() {
        LoginRegistrationActivity screen = launch(LoginRegistrationActivity.class);
        click(screen, R.id.tvJoinNow);
        Intent join = nextStarted();
        // Join Now must start RegistrationActivity, and the form is launched from that same
        // intent.
        assertEquals(RegistrationActivity.class.getName(), join.getComponent().getClassName());
        RegistrationActivity form = launch(RegistrationActivity.class, join);
        type(form, R.id.etFirstName, "Tara");
        type(form, R.id.etLastName, "Singh");
        type(form, R.id.etEmailAddress, "tara@example.com");
        type(form, R.id.etPassword, "tara1234");
        click(form, R.id.tvSignUp);
        awaitStarted(HomeActivity.class);
        assertEquals(stored("token"), HomeActivity.TOKEN);
        // A successful sign-up finishes the form as Home starts.
        assertTrue(form.isFinishing());

        form = launch(RegistrationActivity.class);
        type(form, R.id.etFirstName, "Asha");
        type(form, R.id.etLastName, "Rao");
        type(form, R.id.etEmailAddress, "asha@example.com");
        type(form, R.id.etPassword, "another1");
        click(form, R.id.tvSignUp);
        // Asha's address already exists, so the server's refusal is shown instead.
        awaitDialog("Email address is already registered.");
    }

    @Test
    public void forgotPasswordFromLoginShowsMessageAndCloses() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, nextStarted());
        type(forgot, R.id.etEmailAddress, "nobody@example.com");
        click(forgot, R.id.tvSubmit);
        // An unknown address shows the server's message and leaves the form open for a second try.
        awaitDialog("Email address is not registered.");

        type(forgot, R.id.etEmailAddress, "asha@example.com");
        click(forgot, R.id.tvSubmit);
        awaitDialog("A link to reset your password has been sent to asha@example.com.");
        // The success dialog holds the screen open until OK is tapped; only then does it finish.
        assertFalse(forgot.isFinishing());
        clickDialogOk();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.tvSetting);
        // Each tap must start the matching screen, checked in tap order against the next started
        // intent.
        assertStarted(SettingActivity.class);
        click(home, R.id.tvBackground);
        assertStarted(BackgroundActivity.class);
        click(home, R.id.tvSkills);
        assertStarted(AddSkillsActivity.class);
        click(home, R.id.tvFilter);
        assertStarted(FilterActivity.class);
    }

    @Test
    public void settingsShowGuestGroupThenSignedInGroupAndLogOut() {
        SettingActivity settings = launch(SettingActivity.class);
        // With no session the guest group shows and the signed-in group is hidden.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llNullUser).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llUser).getVisibility());
        click(settings, R.id.tvSignup);
        assertStarted(RegistrationActivity.class);

        signIn("asha@example.com", "asha1234");
        settings = launch(SettingActivity.class);
        // After a log-in the two groups swap.
        assertEquals(View.GONE, settings.findViewById(R.id.llNullUser).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llUser).getVisibility());
        click(settings, R.id.tvLogout);
        // Log-out waits for a confirmation, then must clear user_id and the static token and open
        // LoginRegistrationActivity.
        clickConfirmYes();
        assertStarted(LoginRegistrationActivity.class);
        assertEquals("", stored("user_id"));
        assertEquals("", HomeActivity.TOKEN);
    }
}
