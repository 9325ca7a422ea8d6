/*
 * Robolectric tests drive each account screen (signup, password recovery, password change, new
 * conditions, privacy policies, personal data and configuration) against a BackendServer that is
 * started and reset before every test. A test seeds the server's store, often logs in through
 * login so that SessionManager holds a session, then builds the screen, fills its fields and
 * clicks. Since the app answers asynchronously, results are polled with Await.until, and shown
 * dialogs, started activities or toasts are read through Robolectric shadows. Assertions check
 * both sides: the store's records on the server and the values the app keeps in SessionManager.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import cat.bcn.areadum.R;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.common.LanguageHelper;
import net.norlanex.bsm.service.AuthorizationService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import testutil.Await;
import testutil.Host;

/** The account screens, one by one, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Reassigned before every test by startServer; tests read and change its store directly to set
     * up server answers.
     */
    private BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start();
        // Reset right after start, so each test begins from the same server state whatever an
        // earlier test added.
        server.reset();
    }

    /** Seeds an account and logs in through the app's authorization service. */
    private Store.Account login(String email) {
        // The store holds the SHA-1 of "secret1", not the plain text; the password tests type
        // "secret1" and still match this record.
        Store.Account account = server.addAccount(email, BackendServer.sha1("secret1"), "Ana Puig");
        // Document and mobile fields are filled so that screens reading the account, such as
        // personal data, have values to show.
        account.documentNumber = "12345678Z";
        account.mobilePrefix = "34";
        account.mobileNumber = "600111222";
        UserAccount user = new UserAccount();
        user.setEmail(email);
        // The login request carries the same hash the store holds, so the server accepts it.
        user.setPassword(BackendServer.sha1("secret1"));
        // validate answers asynchronously: success shows up as an activity started with the
        // status.ok action, which is polled for below.
        new AuthorizationService().validate(user);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Await.until(() -> app.peekNextStartedActivity() != null
                && "net.norlanex.authorization.status.ok".equals(app.peekNextStartedActivity().getAction()));
        // Consumed here so that later getNextStartedActivity calls in the test do not see the
        // login answer.
        Intent ok = app.getNextStartedActivity();
        SessionData session = new SessionData(); // kept as LoginActivity.loginOk keeps it
        session.setMobileContext((MobileContext) ok.getSerializableExtra("MobileContext"));
        session.setUserAccount((UserAccount) ok.getSerializableExtra("UserAccount"));
        // The session token sits in the mobile context; it is copied onto the user account before
        // the session is saved.
        session.getUserAccount().setToken(session.getMobileContext().getSessionToken());
        // Saved before any screen is built, so the screens the test creates afterwards find a
        // logged-in session.
        SessionManager.saveSessionData(session);
        return account;
    }

    /**
     * Polls until the latest dialog is an AlertDialog that is actually showing, then returns it.
     */
    private static AlertDialog awaitDialog() {
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void accept(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts on its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the activity's next started intent and returns its class name; it expects one to
     * have been started already.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newAccount() {
        // While signup is blocked, the new-user button must only show a dialog and start no
        // screen.
        server.store().signupBlocked = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnNewUser).performClick();
        awaitDialog();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        server.store().signupBlocked = false;
        login.findViewById(R.id.btnNewUser).performClick();
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The form is built from the intent the login screen started, as the app would launch it.
        NewAccountActivity form = Robolectric.buildActivity(NewAccountActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Spinner types = form.findViewById(R.id.areadum_registration_vehicle_types);
        // The vehicle types load asynchronously; selecting before the spinner has entries would
        // have no effect.
        Await.until(() -> types.getCount() > 0);
        // Position 1 ends up as vehicle type id 2 in the created account (asserted below).
        types.setSelection(1);
        type(form, R.id.edRegistrationName, "Joan Serra");
        type(form, R.id.edRegistrationDocumentNumber, "12345678Z");
        type(form, R.id.edRegistrationEmail, "joan@mail.es");
        type(form, R.id.edRegistrationEmailConfirmation, "joan@mail.es");
        type(form, R.id.edRegistrationPhoneNumberPrefix, "34");
        type(form, R.id.edRegistrationPhoneNumber, "600123456");
        type(form, R.id.edRegistrationPassword, "clau1234");
        type(form, R.id.edRegistrationPasswordVerification, "clau1234");
        type(form, R.id.edRegistrationVehiclePlate, "1234BCD");
        ((Spinner) form.findViewById(R.id.areadumSpnRegistrationActivitites)).setSelection(1);
        ((RadioButton) form.findViewById(R.id.privacyPolicyAcceptTermsContainer).findViewById(R.id.registrationRadioAcceptButton)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.serviceConditionsContainer).findViewById(R.id.registrationRadioAcceptButton)).setChecked(true);
        // Submitting the form from its menu item; success sends the app back to LoginActivity with
        // the email as an extra.
        shadowOf(form).clickMenuItem(R.id.areadumNewAccount);
        Await.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("joan@mail.es", next.getStringExtra("RegistrationStatusEmail"));
        Store.Account created = server.store().account("joan@mail.es");
        assertEquals(BackendServer.sha1("clau1234"), created.password);
        assertEquals("1234BCD", created.vehicles.get(0).plate);
        assertEquals(2, created.vehicles.get(0).typeId);
        // The activity spinner's position 1 is stored as activity id 2; accepting the privacy
        // terms stores policy id 3.
        assertEquals(2, created.activityId);
        assertEquals(3, created.acceptedPolicyId);
        // Rebuilding the login screen from the returned intent shows a dialog whose message
        // includes the new email.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        TextView shown = awaitDialog().findViewById(android.R.id.message);
        assertTrue(shown.getText().toString().contains("joan@mail.es"));
    }

    @Test
    public void passwordRecovery() {
        String old = BackendServer.sha1("secret1");
        server.addAccount("rec@mail.es", old, "Rec User");
        PasswordRecoveryActivity activity = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        // The leading space checks that the address still reaches the seeded account and its mail.
        type(activity, R.id.edRecoveryEmail, " rec@mail.es");
        activity.findViewById(R.id.btnRecoverPassword).performClick();
        // The recovery is confirmed through a dialog; only after accepting it is the password
        // changed and LoginActivity started.
        accept(awaitDialog());
        assertNotEquals(old, server.store().account("rec@mail.es").password);
        assertEquals("rec@mail.es", server.store().mails.get(server.store().mails.size() - 1).to);
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void changePassword() {
        Store.Account account = login("pw@mail.es");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The old password is typed in plain text; the server compares against its stored SHA-1 of
        // it.
        type(activity, R.id.edOldPassword, "secret1");
        type(activity, R.id.edNewPassword, "newpass9");
        type(activity, R.id.edNewPasswordConfirmation, "newpass9");
        shadowOf(activity).clickMenuItem(R.id.areadumSavePassword);
        accept(awaitDialog());
        // The store now holds the hash of the new password, and the screen closes after the dialog
        // is accepted.
        assertEquals(BackendServer.sha1("newpass9"), account.password);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptNewConditions() {
        Store.Account account = login("cond@mail.es");
        server.publishServiceCondition(); // the next call (here: change password) gets code 68
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.edOldPassword, "secret1");
        type(screen, R.id.edNewPassword, "newpass9");
        type(screen, R.id.edNewPasswordConfirmation, "newpass9");
        shadowOf(screen).clickMenuItem(R.id.areadumSavePassword);
        // The conditions screen is started from the application context, not from the screen, so
        // it is looked for on the application's shadow.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Await.until(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        assertEquals(NewConditionsActivity.class.getName(), next.getComponent().getClassName());
        NewConditionsActivity conditions = Robolectric.buildActivity(NewConditionsActivity.class, next).setup().get();
        conditions.findViewById(R.id.btnAceptarConditions).performClick();
        Await.until(conditions::isFinishing);
        // Accepting records the store's current condition id on the account.
        assertEquals(server.store().conditionId, account.acceptedConditionId);
    }

    @Test
    public void acceptNewPrivacyPolicy() {
        Store.Account account = login("priv@mail.es");
        Store.Policy plus = server.publishPrivacyPolicy(2);
        account.acceptedPolicyId = 0; // code 88: the screen offers the levels to choose from
        // Opening the view screen triggers the code 88 answer, and the app then starts
        // NewPrivacyPolicyActivity from the application context.
        Robolectric.buildActivity(ViewPrivacyPoliciesActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Await.until(() -> app.peekNextStartedActivity() != null);
        NewPrivacyPolicyActivity screen = Robolectric.buildActivity(NewPrivacyPolicyActivity.class, app.getNextStartedActivity()).setup().get();
        View levels = screen.findViewById(R.id.privacyPolicyAcceptTermsContainer);
        // The button stays disabled until the levels have loaded.
        Await.until(() -> screen.findViewById(R.id.btnAcceptPrivacy).isEnabled());
        ((RadioButton) levels.findViewById(R.id.registrationRadioDeclineButton)).setChecked(true);
        View plusRow = levels.findViewById(R.id.containerPlus);
        ((RadioButton) plusRow.findViewById(R.id.registrationRadioDeclineButton)).setChecked(true);
        View basicRow = levels.findViewById(R.id.containerBasic);
        ((RadioButton) basicRow.findViewById(R.id.registrationRadioAcceptButton)).setChecked(true);
        ((RadioButton) basicRow.findViewById(R.id.registrationRadioDeclineButton)).setChecked(true);
        screen.findViewById(R.id.btnAcceptPrivacy).performClick(); // every level declined: nothing is sent
        // With no level accepted, a toast reports the error and the screen stays open.
        assertEquals(screen.getString(R.string.msg_new_policy_not_selected_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ((RadioButton) plusRow.findViewById(R.id.registrationRadioAcceptButton)).setChecked(true);
        screen.findViewById(R.id.btnAcceptPrivacy).performClick();
        Await.until(screen::isFinishing);
        // Accepting the Plus row and submitting records that policy's id on the account.
        assertEquals(plus.id, account.acceptedPolicyId);
    }

    @Test
    public void viewPrivacyPolicies() {
        Store.Account account = login("view@mail.es");
        // The account's accepted policy is set to the newly published Plus policy before the
        // screen loads.
        account.acceptedPolicyId = server.publishPrivacyPolicy(2).id;
        ViewPrivacyPoliciesActivity screen = Robolectric.buildActivity(ViewPrivacyPoliciesActivity.class).setup().get();
        // The checkboxes fill in asynchronously; Plus checked also shows Basic checked, but not
        // PlusPlus.
        Await.until(() -> ((CheckBox) screen.findViewById(R.id.checkboxPlus)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.checkboxBasic)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.checkboxPlusPlus)).isChecked());
    }

    @Test
    public void personalData() {
        Store.Account account = login("data@mail.es");
        PersonalDataActivity screen = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        // The fields show the values seeded by login: the email, "Ana Puig" and the mobile number.
        assertEquals("data@mail.es", ((TextView) screen.findViewById(R.id.txtPDEmailData)).getText().toString());
        assertEquals("Ana Puig", ((EditText) screen.findViewById(R.id.edPDNameCaption)).getText().toString());
        assertEquals("600111222", ((EditText) screen.findViewById(R.id.edPDPhoneNumber)).getText().toString());
        type(screen, R.id.edPDNameCaption, "Ana Puig Vila");
        type(screen, R.id.edPDPhoneNumber, "699888777");
        shadowOf(screen).clickMenuItem(R.id.areadumSavePersonalData);
        // After the confirmation dialog, the change is found both on the server account and in the
        // session kept by SessionManager.
        accept(awaitDialog());
        assertEquals("Ana Puig Vila", account.fullName);
        assertEquals("699888777", account.mobileNumber);
        assertEquals("Ana Puig Vila", SessionManager.getSessionData().getUserAccount().getFullName());
        // Saving then moves on to the configuration screen.
        assertEquals(ConfigurationActivity.class.getName(), started(screen));
    }

    @Test
    public void configuration() throws Exception {
        Host.startProviders();
        ConfigurationActivity screen = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        // Idling lets the screen's posted setup finish before its spinners and checkbox are read.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner alert = screen.findViewById(R.id.spnAlert);
        // Position 1 is the five-minute alert; the label is read back below, still in Catalan
        // before the language changes.
        alert.setSelection(1);
        CheckBox keep = screen.findViewById(R.id.chkKeepSession);
        // Keeping the session is on by default; the click turns it off.
        assertTrue(keep.isChecked());
        keep.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5 minuts abans", alert.getSelectedItem());
        ((Spinner) screen.findViewById(R.id.spnLanguage)).setSelection(LanguageHelper.LANGUAGE_INDEX_ES);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, SessionManager.getAlert());
        assertFalse(SessionManager.isKeepSession());
        assertEquals("es", SessionManager.getLocale());
        ConfigurationActivity again = Robolectric.buildActivity(ConfigurationActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The rebuilt screen shows the alert label in Spanish and keeps both saved settings.
        assertEquals("5 minutos antes", ((Spinner) again.findViewById(R.id.spnAlert)).getSelectedItem());
        assertFalse(((CheckBox) again.findViewById(R.id.chkKeepSession)).isChecked());
    }
}
