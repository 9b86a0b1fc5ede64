/*
 * Checks the failure paths that every server call shares: a token the server does not accept, no
 * active network, and connections that time out. Each test drives a real screen, then checks the
 * dialog shown and what follows it, such as whether login starts and whether the stored session is
 * emptied. Another test counts Volley's network dispatcher threads to check that requests share
 * one queue. The time-out test swaps the process-wide default HTTPS socket factory and puts the
 * real one back in finally, so later tests are not left with a factory that always fails.
 */
package ls.tcsjobseeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import ls.tcsjobseeker.activity.HomeActivity;
import ls.tcsjobseeker.activity.LoginActivity;
import ls.tcsjobseeker.activity.SavedJobsActivity;
import ls.tcsjobseeker.utility.Preference;

/**
 * The paths every job rests on: an unknown token, no network, and a server that does not answer.
 */
public class SharedPathsTest extends AppTestCase {

    @Test
    public void unknownTokenAsksToLoginAgainAndClearsSession() {
        // A user id plus the token "expired", stored both in preferences and in the static
        // HomeActivity.TOKEN, make the saved-jobs request end in the login-again dialog.
        Preference.getInstance(RuntimeEnvironment.getApplication()).putString("user_id", "101");
        Preference.getInstance(RuntimeEnvironment.getApplication()).putString("token", "expired");
        HomeActivity.TOKEN = "expired";
        launch(SavedJobsActivity.class);
        awaitDialog("Please Login Again");
        clickDialogOk();
        // OK on that dialog starts login with FLAG_ACTIVITY_CLEAR_TASK, so earlier screens are
        // cleared, and both stored values and the static token are emptied.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", stored("user_id"));
        assertEquals("", stored("token"));
        assertEquals("", HomeActivity.TOKEN);
    }

    /**
     * One queue runs Volley's 4 network threads; each further queue would add 4 that never stop.
     */
    @Test
    public void requestsShareOneQueue() {
        signIn("asha@example.com", "asha1234");
        launch(SavedJobsActivity.class);
        awaitRequests();
        // Every live thread in the process is counted, not only threads this test started, so the
        // bound covers all screens launched so far.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count()
                <= 4);
    }

    @Test
    public void offlineShowsErrorInternetAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting no active network in the shadow ConnectivityManager makes the device appear
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.etEmailAddress, "asha@example.com");
        type(login, R.id.etPassword, "asha1234");
        click(login, R.id.tvLogIn);
        // The message is read from the app's errorInternet resource. A second later nothing has
        // started and no user id is stored, so the login did not go through.
        assertEquals(login.getString(R.string.errorInternet), dialogMessage());
        pause(1000);
        assertNull(nextStarted());
        assertEquals("", stored("user_id"));
    }

    /**
     * Every connection times out, as with a server that takes the call but never answers.
     */
    private static class SilentServer extends SSLSocketFactory {
        /**
         * The unconnected-socket form fails as a connect time-out, and every host and address form
         * below goes through it.
         */
        @Override
        public Socket createSocket() throws IOException {
            throw new SocketTimeoutException("connect timed out");
        }

        /**
         * The layering form, which wraps an existing socket, fails as a read time-out instead.
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            throw new SocketTimeoutException("read timed out");
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return createSocket();
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return createSocket();
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return createSocket();
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return createSocket();
        }

        /**
         * No cipher suites are offered; no handshake is reached anyway, since every way of
         * creating a socket throws.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }
    }

    @Test
    public void serverNotAnsweringShowsVolleyErrorMessage() {
        // The real default is kept so that finally can restore it.
        SSLSocketFactory real = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Connections that HttpsURLConnection opens from here on take their sockets from
        // SilentServer.
        HttpsURLConnection.setDefaultSSLSocketFactory(new SilentServer());
        try {
            LoginActivity login = launch(LoginActivity.class);
            type(login, R.id.etEmailAddress, "asha@example.com");
            type(login, R.id.etPassword, "asha1234");
            click(login, R.id.tvLogIn);
            // Login shows the not-responding message and starts no other screen.
            awaitDialog("The server is not responding. Please try again later.");
            assertNull(nextStarted());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(real);
        }
    }
}
