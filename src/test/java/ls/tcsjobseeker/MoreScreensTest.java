/*
 * Covers the remaining screens: the alert list and editor, password change, contact form, the
 * settings web pages, the certificate viewer and the filter's choice dialogs. Form tests first
 * press the action with bad input and read the prompt at once, because these checks run without
 * the server, then fix one field at a time so the prompts show the order in which the form checks
 * its fields. Steps that reach the server use awaitDialog, and OK on a success message finishes
 * the form. A screen started by a tap is launched by hand from the intent it sent, since
 * Robolectric does not start it.
 */
package ls.tcsjobseeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import ls.tcsjobseeker.activity.AddAlertActivity;
import ls.tcsjobseeker.activity.CertificateFullActivity;
import ls.tcsjobseeker.activity.ChangePasswordActivity;
import ls.tcsjobseeker.activity.ContactUsActivity;
import ls.tcsjobseeker.activity.FilterActivity;
import ls.tcsjobseeker.activity.HomeActivity;
import ls.tcsjobseeker.activity.ManageAlertActivity;
import ls.tcsjobseeker.activity.SettingActivity;
import ls.tcsjobseeker.activity.WebViewActivity;
import ls.tcsjobseeker.model.AlertData;

/**
 * Job alerts, change password, contact us, the web pages, the certificate view and the job filter.
 */
public class MoreScreensTest extends AppTestCase {

    @Test
    public void manageAlertsListsDeletesAndOpensEditor() {
        signIn("meera@example.com", "meera1234");
        ManageAlertActivity alerts = launch(ManageAlertActivity.class);
        RecyclerView list = alerts.findViewById(R.id.rvAlerts);
        // Rows keep the server's order, and names and locations are read from the same rows.
        assertEquals(List.of("Android jobs", "Finance jobs"), rowTexts(list, R.id.tvName));
        assertEquals(List.of("Pune", "Mumbai"), rowTexts(list, R.id.tvLocation));

        click(alerts, R.id.tvDone);
        Intent add = nextStarted();
        assertEquals(AddAlertActivity.class.getName(), add.getComponent().getClassName());
        // Add mode sends no extras, while a row tap sends Type "Edit" and the alert itself as a
        // Serializable.
        assertNull(add.getExtras());
        rowWith(list, R.id.tvName, "Finance jobs").performClick();
        Intent edit = nextStarted();
        assertEquals("Edit", edit.getStringExtra("Type"));
        assertEquals("902", ((AlertData) edit.getSerializableExtra("JOBDATA")).getId());

        rowWith(list, R.id.tvName, "Android jobs").findViewById(R.id.tvDelete).performClick();
        // Deleting asks the server and reloads only after OK, leaving the one remaining alert.
        awaitDialog("Alert deleted successfully.");
        clickDialogOk();
        waitFor("reload", () -> rowTexts(list, R.id.tvName).equals(List.of("Finance jobs")));
    }

    @Test
    public void addThenEditAlert() {
        signIn("vikram@example.com", "vikram1234");
        // Kept as a controller so the list screen can be paused and resumed, which the test relies
        // on to make it fetch alerts again.
        ActivityController<ManageAlertActivity> alerts = Robolectric.buildActivity(ManageAlertActivity.class).setup();
        waitFor("no alerts", () -> alerts.get().findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        AddAlertActivity form = launch(AddAlertActivity.class);
        click(form, R.id.tvSave);
        // The name check runs before any request, so the prompt is there without waiting.
        assertEquals("Please Enter alert name", dialogMessage());
        type(form, R.id.etName, "Remote Java");
        type(form, R.id.etLocation, "Anywhere");
        click(form, R.id.tvSave);
        awaitDialog("Alert saved successfully.");
        clickDialogOk();
        assertTrue(form.isFinishing());

        alerts.pause().resume();
        RecyclerView list = alerts.get().findViewById(R.id.rvAlerts);
        waitFor("new alert", () -> list.getAdapter().getItemCount() == 1);
        rowWith(list, R.id.tvName, "Remote Java").performClick();
        // The edit intent the row sent is launched by hand; its extras fill the form for editing.
        form = launch(AddAlertActivity.class, nextStarted());
        assertEquals("Edit Alert", text(form, R.id.tvTitle));
        assertEquals("Anywhere", text(form, R.id.etLocation));
        type(form, R.id.etLocation, "Pune");
        click(form, R.id.tvSave);
        awaitDialog("Alert updated successfully.");
        clickDialogOk();
        alerts.pause().resume();
        waitFor("edited alert", () -> rowTexts(list, R.id.tvLocation).equals(List.of("Pune")));
    }

    @Test
    public void changePasswordChecksThenChangesIt() {
        signIn("kiran@example.com", "kiran1234");
        ChangePasswordActivity form = launch(ChangePasswordActivity.class);
        click(form, R.id.tvSave);
        // An empty old password is reported first.
        assertEquals("Please Enter Old Password", dialogMessage());
        type(form, R.id.etOldPassword, "wrong-one");
        type(form, R.id.etNewPassword, "abc12");
        click(form, R.id.tvSave);
        // "abc12" has 5 characters, under the 6 required; this check comes before the confirm
        // check, since confirm is still empty here.
        assertEquals("Password should be 6 and more character long", dialogMessage());
        type(form, R.id.etNewPassword, "kiran5678");
        type(form, R.id.etConfirmPassword, "kiran5679");
        click(form, R.id.tvSave);
        // A confirm value differing by one character is caught without the server.
        assertEquals("Confirm Password Should be same as new password", dialogMessage());
        type(form, R.id.etConfirmPassword, "kiran5678");
        click(form, R.id.tvSave);
        // Only once the local checks pass is the server asked, and it rejects the wrong old
        // password.
        awaitDialog("Old password is incorrect.");

        type(form, R.id.etOldPassword, "kiran1234");
        click(form, R.id.tvSave);
        awaitDialog("Password changed successfully.");
        clickDialogOk();
        assertTrue(form.isFinishing());
        // Signing in with the new password proves the server stored it.
        signIn("kiran@example.com", "kiran5678");
    }

    @Test
    public void contactUsPrefillsChecksAndSends() {
        signIn("asha@example.com", "asha1234");
        ContactUsActivity form = launch(ContactUsActivity.class);
        // Name and email are prefilled from the signed-in user's profile.
        assertEquals("Asha Rao", text(form, R.id.etFullName));
        assertEquals("asha@example.com", text(form, R.id.etEmail));
        click(form, R.id.tvSend);
        // The subject is checked before the message, though both are empty.
        assertEquals("Please enter your subject.", dialogMessage());
        type(form, R.id.etEmail, "asha@");
        click(form, R.id.tvSend);
        // An address with nothing after the @ fails the email check.
        assertEquals("Please enter a valid email address.", dialogMessage());
        type(form, R.id.etEmail, "asha@example.com");
        type(form, R.id.etSubject, "Profile");
        type(form, R.id.etMessage, "Please update my city.");
        click(form, R.id.tvSend);
        awaitDialog("Thank you for contacting us. We will get back to you soon.");
        clickDialogOk();
        assertTrue(form.isFinishing());
    }

    @Test
    public void settingsPagesOpenInWebView() {
        // The settings pages need no sign-in.
        SettingActivity settings = launch(SettingActivity.class);
        int[] entries = {R.id.tvAbout, R.id.tvPrivacy, R.id.tvTerms};
        String[] pages = {"about_us", "privacy_policy", "terms_and_condition"};
        for (int i = 0; i < entries.length; i++) {
            click(settings, entries[i]);
            // Each entry starts WebViewActivity with its label as the TYPE extra, which becomes
            // the page title; the loaded URL ends with the matching page name.
            Intent page = nextStarted();
            WebViewActivity web = launch(WebViewActivity.class, page);
            assertEquals(page.getStringExtra("TYPE"), text(web, R.id.tvTitle));
            assertEquals(((TextView) settings.findViewById(entries[i])).getText(), text(web, R.id.tvTitle));
            assertEquals("https://www.jobsite.example/" + pages[i],
                    shadowOf((WebView) web.findViewById(R.id.wvWebView)).getLastLoadedUrl());
        }
    }

    private static CertificateFullActivity certificate(String file, String type) {
        // The file name and type extras choose between the image preview and the document viewer.
        return launch(CertificateFullActivity.class, new Intent().setClassName("ls.tcsjobseeker",
                CertificateFullActivity.class.getName()).putExtra("Data", file).putExtra("type", type));
    }

    @Test
    public void certificateShowsImageOrDocumentViewer() {
        CertificateFullActivity image = certificate("degree.png", "image");
        ImageView preview = image.findViewById(R.id.ivPreview);
        assertEquals(View.GONE, image.findViewById(R.id.wvCertificate).getVisibility());
        // An image certificate hides the web view and loads the picture into the preview.
        waitFor("certificate image", () -> preview.getDrawable() instanceof BitmapDrawable);

        CertificateFullActivity document = certificate("my degree.pdf", "pdf");
        assertEquals(View.GONE, document.findViewById(R.id.ivPreview).getVisibility());
        assertEquals(View.VISIBLE, document.findViewById(R.id.wvCertificate).getVisibility());
        // The file path is encoded twice: the space in the file name becomes %20 in the file URL,
        // and encoding that whole URL for the viewer turns the % into %25, giving %2520.
        assertEquals("https://drive.google.com/gview?embedded=true&url=https%3A%2F%2Fwww.jobportal.example"
                        + "%2Fapp%2Fwebroot%2Ffiles%2Fcertificates%2Fmy%2520degree.pdf",
                shadowOf((WebView) document.findViewById(R.id.wvCertificate)).getLastLoadedUrl());
    }

    @Test
    public void filterFieldsShowTheirPicks() {
        // HomeActivity is launched without signing in; the filter tap starts FilterActivity, which
        // is then built from that intent.
        click(launch(HomeActivity.class), R.id.tvFilter);
        // Kept as a controller so the last step can recreate the screen.
        ActivityController<FilterActivity> screen = Robolectric.buildActivity(FilterActivity.class, nextStarted()).setup();
        FilterActivity filter = screen.get();
        int[] fields = {R.id.etExperience, R.id.etSalary, R.id.etWorkType, R.id.etCategory};
        int[] arrays = {R.array.work_experience, R.array.expected_salary, R.array.work_type, R.array.category};
        String[] titles = {"Select Work Experience", "Select Expected Salary", "Select Work Type", "Select Category"};
        for (int i = 0; i < fields.length; i++) {
            // Each field opens the choice dialog with its own resource array and title; picking
            // the second option writes it into the field.
            click(filter, fields[i]);
            List<String> options = Arrays.asList(filter.getResources().getStringArray(arrays[i]));
            assertEquals(options, dialogOptions(filter));
            assertEquals(titles[i], ((TextView) filter.getFragmentManager().findFragmentByTag("Data")
                    .getView().findViewById(R.id.tvTitle)).getText());
            choose(filter, options.get(1));
            assertEquals(options.get(1), text(filter, fields[i]));
        }
        click(filter, R.id.etSalary);
        // A pick is replaced by opening the same field again and choosing another option.
        choose(filter, "Above 1,00,000");
        click(filter, R.id.etWorkType);
        // OK with no row tapped leaves the earlier pick, the second work type, in place.
        pressOk(filter);
        assertEquals("Part Time", text(filter, R.id.etWorkType));
        click(filter, R.id.etExperience);
        // Recreating while the experience dialog shows must close it.
        recreate(screen);
    }
}
