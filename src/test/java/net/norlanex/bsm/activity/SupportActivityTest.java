/*
 * Tests the support screen, whose subject spinner is filled from the server's subject list and
 * whose send menu item mails the typed text. One test picks a subject, sends, and checks the
 * stored mail and the text of the success dialog. The other removes a subject on the server after
 * the spinner has loaded, so the send is refused: no mail is stored and the error dialog is shown
 * instead.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import backend.Store;
import cat.bcn.areadum.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testutil.Await;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Test
    public void supportShowsTheServersSubjectsAndSendsTheMail() {
        LoggedIn user = new LoggedIn("ana@example.com");
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        Spinner subjects = support.findViewById(R.id.spinnerSupportSubject);
        // The subjects come from a server call, so the spinner has no adapter until that call has
        // answered.
        Await.until(() -> subjects.getAdapter() != null);
        assertEquals(user.server.store().subjects.size(), subjects.getAdapter().getCount());
        // Spinner position 2 is expected to send the store's subject at index 3, one index further
        // on, as the assertion below checks.
        subjects.setSelection(2);
        ((EditText) support.findViewById(R.id.txtContent)).setText("No puc aturar el tiquet");
        shadowOf(support).clickMenuItem(R.id.areadumSendSupport);

        // Both conditions are needed: the mail is stored before the result dialog appears.
        Await.until(() -> !user.server.store().mails.isEmpty() && ShadowDialog.getLatestDialog() != null);
        Store.Mail mail = user.server.store().mails.get(0);
        assertEquals("ana@example.com", mail.from);
        assertEquals(user.server.store().subjects.get(3), mail.subject);
        // Only the start of the body is checked: the typed text followed by a newline.
        assertTrue(mail.body.startsWith("No puc aturar el tiquet\n"));
        assertEquals(support.getString(R.string.support_email_sent_ok),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aMailTheServerRefusesIsShownUnderTheErrorCaption() {
        LoggedIn user = new LoggedIn("ana@example.com");
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        Spinner subjects = support.findViewById(R.id.spinnerSupportSubject);
        Await.until(() -> subjects.getAdapter() != null);
        // The spinner keeps the list it loaded before this removal, so what it sends no longer
        // matches the server's list.
        user.server.store().subjects.remove(1); // the server retires the first subject meanwhile
        ((EditText) support.findViewById(R.id.txtContent)).setText("No puc aturar el tiquet");
        shadowOf(support).clickMenuItem(R.id.areadumSendSupport);

        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        // A refused mail is not stored, and the dialog's title, not its message, carries the error
        // caption.
        assertTrue(user.server.store().mails.isEmpty());
        assertEquals(support.getString(R.string.msg_error_caption),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }
}
