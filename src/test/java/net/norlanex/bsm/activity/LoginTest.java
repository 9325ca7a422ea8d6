/*
 * Robolectric tests run the whole app start through Host: each one launches the app, goes from the
 * overview screen to the login form and on to the next screen, with a BackendServer holding one
 * seeded account. They check that a kept session survives a relaunch and that logout removes it on
 * both the server and the device. They also check what the start fetches, how the server's codes 3
 * and 4 send the user back to login with a dialog, and the message shown for a wrong password. The
 * last test confirms that the form itself blocks an empty password.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cat.bcn.areadum.R;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.dao.BSMErrorCodes;
import testutil.Await;
import testutil.Host;

/** Login, logout and the session through the screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Started, reset and seeded with Ana's account before each test; the store stores the SHA-1 of
     * "secret12".
     */
    private BackendServer server;

    @Before
    public void server() {
        server = BackendServer.start();
        server.reset();
        server.addAccount("ana@example.com", BackendServer.sha1("secret12"), "Ana Puig");
    }

    /** Overview -> login form; the answer to the login comes back to the form. */
    private Activity submit(String email, String password) throws Exception {
        Host.launch();
        Host.next().findViewById(R.id.overview_login_button).performClick();
        // The login form opened by the overview's login button.
        Activity login = Host.next();
        ((EditText) login.findViewById(R.id.edEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Returns the screen the login answer leads to: the main screen on success, or the login
        // form with a dialog on failure.
        return Host.next();
    }

    @Test
    public void loginKeepsSessionAndLogoutClosesIt() throws Exception {
        submit("ana@example.com", "secret12");
        Activity main = Host.next();
        assertEquals(MainScreenActivity.class, main.getClass());
        assertEquals("Ana Puig", SessionManager.getSessionData().getUserAccount().getFullName());
        // A successful login leaves exactly one session on the server.
        assertEquals(1, server.store().sessions.size());
        // Relaunching with the kept session goes straight to the main screen without the login
        // form.
        Host.launch();
        main = Host.next();
        assertEquals(MainScreenActivity.class, main.getClass());
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        assertEquals(LoginActivity.class, Host.next().getClass());
        // Logout removes the session on the server as well as the local one.
        assertTrue(server.store().sessions.isEmpty());
        assertFalse(SessionManager.isValidSessionData());
    }

    private static String dialogMessage() {
        // Waits for a dialog to appear and returns its message text.
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** With a kept session the start goes to the main screen, whose first calls meet the server's code.
     * Replies to the earlier launch's calls may meet it first: the login screens they start are left aside. */
    private Activity restartAfter(Runnable serverChange) throws Exception {
        submit("ana@example.com", "secret12");
        Host.next();
        // The server change comes after login, so only the relaunched start meets it.
        serverChange.run();
        Host.launch();
        assertEquals(MainScreenActivity.class, Host.next(LoginActivity.class).getClass());
        return Host.next();
    }

    @Test
    public void startFetchesConfigurationLockingMessagesUrlsAndInitialUserData() throws Exception {
        submit("ana@example.com", "secret12");
        Host.next();
        // The name is changed on the server after login, so seeing it on the main screen proves
        // the relaunch fetched user data again.
        server.store().account("ana@example.com").fullName = "Ana Puig Serra";
        Host.launch();
        Activity main = Host.next();
        Await.until(() -> "Ana Puig Serra".equals(((TextView) main.findViewById(R.id.txtUsernameParkingData)).getText().toString()));
        // The info URL carries lang=ca, the app's default language.
        assertEquals("http://127.0.0.1:8089/info/how_it_works?lang=ca", ParkingApplication.getUrlInfo().getUrlComoFunciona());
        // The description for code 89 comes from the server's locking messages.
        assertEquals(server.store().lockingMessages.get(89)[1], BSMErrorCodes.fromInt(89).getDescription());
        assertEquals(server.store().vehicleTypes.size(), SessionManager.getVehicleTypes().getVehicleTypes().size());
    }

    @Test
    public void newConditionsCodeGetsTheGeneralClientDescription() throws Exception {
        submit("ana@example.com", "secret12");
        Activity main = Host.next();
        // Code 9999 takes the first entry of the client error codes array as its description.
        assertEquals(main.getResources().getStringArray(R.array.client_error_codes)[0],
                BSMErrorCodes.fromInt(9999).getDescription());
    }

    @Test
    public void forcedLogoutOnCode4() throws Exception {
        // Invalidating the server sessions makes the main screen's first calls fail with code 4,
        // which closes the local session.
        Activity login = restartAfter(() -> server.invalidateSessions("ana@example.com"));
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(login.getString(R.string.msg_session_error), dialogMessage());
        assertFalse(SessionManager.isValidSessionData());
    }

    @Test
    public void appVersionNotValidOnCode3() throws Exception {
        // A minimum version of "2.0" makes the server answer code 3, shown with entry 3 of the
        // error codes array.
        Activity login = restartAfter(() -> server.store().minAppVersion = "2.0");
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(login.getResources().getStringArray(R.array.error_codes)[3], dialogMessage());
        assertFalse(SessionManager.isValidSessionData());
    }

    @Test
    public void loginWithWrongPasswordShowsServersMessage() throws Exception {
        // A wrong password is answered with code 13, whose text from the error codes array becomes
        // the dialog's message.
        String expected = submit("ana@example.com", "wrong123").getResources().getStringArray(R.array.error_codes)[13];
        assertEquals(expected, dialogMessage());
    }

    @Test
    public void loginWithEmptyPasswordIsCaughtByForm() throws Exception {
        Host.launch();
        Host.next().findViewById(R.id.overview_login_button).performClick();
        Activity login = Host.next();
        ((EditText) login.findViewById(R.id.edEmail)).setText("ana@example.com");
        // With the password left empty, the login button stays disabled.
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
    }
}
