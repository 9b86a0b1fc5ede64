/*
 * Gives screen tests a shared base in which each helper either acts on a view or dialog and then
 * idles the main looper, or polls through waitFor until answers from background network and image
 * threads have been delivered. Started screens are read from Robolectric's queue of started
 * intents, and each read removes one, so a test launches the next screen itself from the intent it
 * gets back. Dialog helpers find dialogs either as the latest one shown or by the fragment tag
 * "Data", so they act on the most recent such dialog. The static login token is reset after every
 * test so one test's sign-in does not reach the next.
 */
package ls.tcsjobseeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ls.tcsjobseeker.activity.HomeActivity;
import ls.tcsjobseeker.activity.LoginActivity;
import ls.tcsjobseeker.utility.Preference;

/**
 * Drives screens as a user does against the stand-in backend, which scripts/test.sh starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * HomeActivity.TOKEN is static and outlives each test's activities, so it is reset after every
     * test; without this a later test could run with an earlier test's login.
     */
    @After
    public void clearToken() {
        HomeActivity.TOKEN = "";
    }

    /**
     * Volley and Picasso answer on their own threads and deliver on the main looper.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Up to 200 rounds, each advancing the looper clock by 50 ms and sleeping 50 ms of real
        // time, so a condition gets roughly 10 seconds of both before the test fails.
        for (int i = 0; i < 200; i++) {
            // Idling first runs callbacks already posted, so a condition that is true on the first
            // round returns without any sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep lets background threads make progress; an interrupt is turned
                // into a test failure rather than swallowed.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Lets a request that should not have been sent arrive, were it sent.
     */
    protected static void pause(long millis) {
        // Each round idles 50 ms and sleeps 50 ms but counts 100, so pause(200) runs two rounds
        // and pause(1000) runs ten.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStarted() {
        // Removes and returns the oldest started intent not yet read, or null when none is left,
        // so each intent can be checked only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void assertStarted(Class<? extends Activity> screen) {
        Intent intent = nextStarted();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Waits for the next started screen, e.g. after a server answer.
     */
    protected static Intent awaitStarted(Class<? extends Activity> screen) {
        // A one-element array lets the lambda keep the intent it read; polling removes intents
        // from the queue, so the one found must be kept from the round that found it.
        final Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (started[0] = nextStarted()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog was shown or the latest one has been dismissed, so a closed
        // earlier dialog never matches an expected message.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Waits until the message dialog shows text, and returns it.
     */
    protected static String awaitDialog(String expected) {
        waitFor("dialog \"" + expected + "\"", () -> expected.equals(dialogMessage()));
        return expected;
    }

    protected static void clickDialogOk() {
        // Assumes an android.app.AlertDialog is showing; idling afterwards runs whatever the
        // button's handler posts, such as a reload or finishing the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Yes on the support-library confirmation dialogs (log out, delete).
     */
    protected static void clickConfirmYes() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog above is fetched through ShadowDialog because the support-library AlertDialog
        // is not an android.app.AlertDialog; idling then runs what its Yes handler posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until no request's progress dialog is showing.
     */
    protected static void awaitRequests() {
        // The shown-dialog list keeps dismissed dialogs too, so only a ProgressDialog still
        // showing counts as a pending request; with none shown at all the wait ends on its first
        // round.
        waitFor("requests", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /**
     * The options of the single-choice dialog (tag "Data") that activity shows.
     */
    protected static List<String> dialogOptions(Activity activity) {
        waitFor("choice dialog", () -> activity.getFragmentManager().findFragmentByTag("Data") != null);
        ListView list = activity.getFragmentManager().findFragmentByTag("Data").getView().findViewById(R.id.lvChooseCategory);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are cast to String, so this helper fits only adapters that hold plain strings.
            options.add((String) list.getAdapter().getItem(i));
        }
        return options;
    }

    /**
     * Taps option in the shown single-choice dialog, then OK.
     */
    protected static void choose(Activity activity, String option) {
        // The option must be one of the listed strings; the adapter builds that row with no
        // recycled view and the click goes to the listener the adapter puts on rows, after which
        // OK applies the pick.
        int index = dialogOptions(activity).indexOf(option);
        View dialog = activity.getFragmentManager().findFragmentByTag("Data").getView();
        ListView list = dialog.findViewById(R.id.lvChooseCategory);
        list.getAdapter().getView(index, null, list).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * OK in the shown single-choice dialog, with no row tapped.
     */
    protected static void pressOk(Activity activity) {
        // Called only to wait until the dialog is attached; its options are not needed.
        dialogOptions(activity);
        activity.getFragmentManager().findFragmentByTag("Data").getView().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Re-creates the screen while its dialog shows, as a rotation does; the dialog closes.
     */
    protected static <T extends Activity> T recreate(ActivityController<T> screen) {
        // Waiting for the dialog first means the assertion below proves recreation closed it, not
        // that it never opened.
        waitFor("dialog", () -> screen.get().getFragmentManager().findFragmentByTag("Data") != null);
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getFragmentManager().findFragmentByTag("Data"));
        // The controller now holds a new activity; a reference to the old one sees none of the
        // rebuilt views.
        return screen.get();
    }

    /**
     * Sets the shown date picker to the date and taps OK.
     */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based, as DatePicker expects.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        // setup() drives the activity through create, start, resume and visible; anything the
        // screen then asks of the server still needs a wait.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs work the click posts to the main looper, but not answers that arrive later
        // from the network.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row at position, scrolled into view once the list has it.
     */
    protected static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            // A view holder exists only once the row is laid out; if not, scrolling asks the list
            // to lay it out on a later idle round.
            if (list.findViewHolderForAdapterPosition(position) != null) {
                return true;
            }
            list.scrollToPosition(position);
            return false;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The text of view id in every row of the list, once it has rows.
     */
    protected static List<String> rowTexts(RecyclerView list, int id) {
        // Waits for at least one row, so a list that stays empty times out here; the count is read
        // again on each pass.
        waitFor("rows", () -> list.getAdapter().getItemCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected static View rowWith(RecyclerView list, int id, String text) {
        // The text must appear in some row; its index in the texts is then fetched as a view.
        return row(list, rowTexts(list, id).indexOf(text));
    }

    /**
     * Logs in through LoginActivity, as every signed-in job starts.
     */
    protected static void signIn(String email, String password) {
        // The login reply must lead to HomeActivity being started; only its intent is consumed
        // here, the activity itself is not launched.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.etEmailAddress, email);
        type(login, R.id.etPassword, password);
        click(login, R.id.tvLogIn);
        awaitStarted(HomeActivity.class);
    }

    protected static String stored(String key) {
        // Reads a string saved through the app's Preference singleton.
        return Preference.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }
}
