/*
 * Exercises job lists and job detail against server data: each test signs in or enters as a guest,
 * launches a screen and waits for server answers before checking texts, logos and started intents.
 * Job detail is opened through openJob, which keeps the latest ActivityController in a field so a
 * test can recreate that screen while a dialog shows. Changes made on the server by one step, such
 * as saving, applying or deleting, are checked by reloading lists afterwards.
 */
package ls.tcsjobseeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import ls.tcsjobseeker.activity.AppliedJobsActivity;
import ls.tcsjobseeker.activity.HomeActivity;
import ls.tcsjobseeker.activity.JobDetailActivity;
import ls.tcsjobseeker.activity.LoginRegistrationActivity;
import ls.tcsjobseeker.activity.SavedJobsActivity;

/**
 * Saved jobs, applied jobs, job detail, save, and apply with a cover letter.
 */
public class JobsTest extends AppTestCase {

    /**
     * Controller of the job last opened by openJob; each call replaces it, and
     * saveThenApplyWithCoverLetter recreates it.
     */
    private ActivityController<JobDetailActivity> job;

    private JobDetailActivity openJob(String id) {
        // An explicit intent with the JOBID extra, as a list row sends; the title stays empty
        // until the server's answer fills it, which is what the wait below detects.
        job = Robolectric.buildActivity(JobDetailActivity.class,
                new Intent().setClassName("ls.tcsjobseeker", JobDetailActivity.class.getName()).putExtra("JOBID", id)).setup();
        JobDetailActivity detail = job.get();
        waitFor("job " + id, () -> !text(detail, R.id.tvJobTitle).isEmpty());
        return detail;
    }

    private static List<String> titles(Class<? extends Activity> screen, int listId) {
        // Launches a fresh screen so the list reflects the server's current data.
        return rowTexts(launch(screen).findViewById(listId), R.id.tvJobTitle);
    }

    @Test
    public void savedJobsListOpensAJobAndDeletesOne() {
        signIn("asha@example.com", "asha1234");
        SavedJobsActivity saved = launch(SavedJobsActivity.class);
        RecyclerView list = saved.findViewById(R.id.rvSavedjobs);
        assertTrue(rowTexts(list, R.id.tvJobTitle).containsAll(List.of("Android Developer", "Accountant")));
        View accountant = rowWith(list, R.id.tvJobTitle, "Accountant");
        // This job has no location, so its row shows fallback text.
        assertEquals("Location Not available", ((TextView) accountant.findViewById(R.id.tvAddress)).getText());
        assertEquals("Ledger & Co", ((TextView) accountant.findViewById(R.id.tvCompanyName)).getText());
        View android = rowWith(list, R.id.tvJobTitle, "Android Developer");
        ImageView logo = android.findViewById(R.id.ivCompanyLogo);
        // The logo counts as loaded once the image library has set a bitmap.
        waitFor("logo", () -> logo.getDrawable() instanceof BitmapDrawable);

        // Tapping a row starts detail with the job's id as a string extra.
        android.findViewById(R.id.llMain).performClick();
        Intent open = nextStarted();
        assertEquals(JobDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("JOBID"));

        android.findViewById(R.id.ivDeleteJob).performClick();
        awaitDialog("Job removed from saved jobs.");
        // The removed job stays listed while the confirmation shows; the list reloads only after
        // OK.
        assertTrue(rowTexts(list, R.id.tvJobTitle).contains("Android Developer"));
        clickDialogOk();
        waitFor("reload", () -> !rowTexts(list, R.id.tvJobTitle).contains("Android Developer"));
        assertTrue(rowTexts(list, R.id.tvJobTitle).contains("Accountant"));
    }

    @Test
    public void emptySavedListShowsNoData() {
        signIn("meera@example.com", "meera1234");
        SavedJobsActivity saved = launch(SavedJobsActivity.class);
        waitFor("no data", () -> saved.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        // An empty answer hides the list and shows the no-data text instead.
        assertEquals(View.GONE, saved.findViewById(R.id.rvSavedjobs).getVisibility());
    }

    @Test
    public void appliedJobsListOpensAJob() {
        signIn("asha@example.com", "asha1234");
        AppliedJobsActivity applied = launch(AppliedJobsActivity.class);
        View sales = rowWith(applied.findViewById(R.id.rvAppliedJobs), R.id.tvJobTitle, "Sales Executive");
        ImageView logo = sales.findViewById(R.id.ivCompanyLogo);
        // A job with no logo ends up with the ic_company resource in place of an image.
        waitFor("missing logo replaced", () -> logo.getDrawable() != null
                && shadowOf(logo.getDrawable()).getCreatedFromResId() == R.drawable.ic_company);
        waitFor("missing logo replaced", () -> logo.getDrawable() != null
                && shadowOf(logo.getDrawable()).getCreatedFromResId() == R.drawable.ic_company);
        sales.findViewById(R.id.llMain).performClick();
        assertEquals("3", nextStarted().getStringExtra("JOBID"));
    }

    @Test
    public void jobDetailShowsServerFieldsAndCountsViews() {
        signIn("asha@example.com", "asha1234");
        JobDetailActivity detail = openJob("2");
        assertEquals("Accountant", text(detail, R.id.tvJobTitle));
        // Only the label, with nothing after it: the same job whose list row shows fallback
        // location text has none here.
        assertEquals("Job Location: ", text(detail, R.id.tvLocation));
        assertEquals("Job Description: Keep the books and file returns.", text(detail, R.id.tvJobDesc).trim());
        assertEquals("Contact Person: Arjun Mehta", text(detail, R.id.tvRecruiter));
        // This user has already saved the job, so the button reads Saved.
        assertEquals("Saved", text(detail, R.id.tvSaveJobs));
        assertEquals("Apply", text(detail, R.id.tvApplyJobs));
        assertEquals(List.of("Tally", "Excel"), rowTexts(detail.findViewById(R.id.rvJobSkills), R.id.tvSkills));
        String views = text(detail, R.id.tvJobDate);
        // The regex keeps only the number in "(N views)"; for example "(7 views)" gives 7, and
        // opening the job again must then show 8, since each open counts a view.
        int count = Integer.parseInt(views.replaceAll(".*\\((\\d+) views\\)", "$1"));
        assertEquals("Posted on:2026-11-28 (" + (count + 1) + " views)", text(openJob("2"), R.id.tvJobDate));
    }

    @Test
    public void saveThenApplyWithCoverLetter() {
        signIn("vikram@example.com", "vikram1234");
        JobDetailActivity detail = openJob("4");
        assertEquals("Save", text(detail, R.id.tvSaveJobs));
        // The button reads Saved by the time the success message shows, before OK is tapped.
        click(detail, R.id.tvSaveJobs);
        awaitDialog("Job saved successfully.");
        assertEquals("Saved", text(detail, R.id.tvSaveJobs));
        clickDialogOk();

        click(detail, R.id.tvApplyJobs);
        // Recreation closes the cover-letter dialog the first Apply opened; the new activity loads
        // the job again, hence the wait.
        JobDetailActivity again = recreate(job);
        waitFor("job 4", () -> !text(again, R.id.tvJobTitle).isEmpty());
        click(again, R.id.tvApplyJobs);
        DialogFragment cover = (DialogFragment) again.getFragmentManager().findFragmentByTag("Data");
        RecyclerView letters = cover.getView().findViewById(R.id.lvChooseCategory);
        assertEquals(List.of("General cover letter", "Developer cover letter"), rowTexts(letters, R.id.tvCoverLetter));
        // Checking the second radio after the first must uncheck the first; the pause lets any
        // posted refresh run before that is checked.
        row(letters, 0).findViewById(R.id.rbCover).performClick();
        row(letters, 1).findViewById(R.id.rbCover).performClick();
        pause(200);
        assertFalse(((RadioButton) row(letters, 0).findViewById(R.id.rbCover)).isChecked());
        cover.getView().findViewById(R.id.tvSubmit).performClick();
        awaitDialog("Job applied successfully.");
        // Applying reloads the detail, which turns the button to Applied and dismisses the cover
        // dialog.
        waitFor("detail reload", () -> text(again, R.id.tvApplyJobs).equals("Applied"));
        assertFalse(cover.isAdded());

        // This user's lists hold only the job saved and applied to above, showing both actions
        // reached the server.
        assertEquals(List.of("Data Analyst"), titles(SavedJobsActivity.class, R.id.rvSavedjobs));
        assertEquals(List.of("Data Analyst"), titles(AppliedJobsActivity.class, R.id.rvAppliedJobs));
    }

    @Test
    public void guestIsAskedToLogInToApplyOrSave() {
        // Guest entry starts home without signing in, so the token stays as it was reset after the
        // previous test.
        click(launch(LoginRegistrationActivity.class), R.id.tvGuestVisit);
        awaitStarted(HomeActivity.class);
        JobDetailActivity detail = openJob("1");
        click(detail, R.id.tvApplyJobs);
        // The prompt shows at once, and no cover-letter dialog opens.
        assertEquals("Please login to apply ", dialogMessage());
        assertEquals(null, detail.getFragmentManager().findFragmentByTag("Data"));
        click(detail, R.id.tvSaveJobs);
        assertEquals("Please login to save job", dialogMessage());
        // Gives a save request, were one sent, time to answer; the prompt stays and the button
        // still reads Save.
        pause(1000);
        assertEquals("Please login to save job", dialogMessage());
        assertEquals("Save", text(detail, R.id.tvSaveJobs));
    }
}
