/*
 * Tests the vehicle list screen and the edit form it opens, against the vehicles on the test
 * server's account. The activities are driven by hand: the intent the list starts is captured, the
 * list is paused, the form is built from that intent, and once the form finishes the list is
 * resumed so it reloads. The first test adds, edits and deletes a second vehicle while the seeded
 * one stays. The second deletes the account's only vehicle and waits for the reload to end before
 * checking that the list is empty.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

import cat.bcn.areadum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.Await;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class VehiclesActivityTest {

    private static final String EMAIL = "driver@mail.es";

    /** Lists, adds (the form refuses a bad plate first), edits and deletes vehicles against the server. */
    @Test
    public void vehiclesListAddEditDelete() {
        // The server from the logged-in user is used both to seed the account's vehicles and to
        // inspect them afterwards.
        BackendServer server = new LoggedIn(EMAIL).server;
        server.addVehicle(EMAIL, "1234BCD", "Van", 2);
        ActivityController<VehiclesActivity> list = Robolectric.buildActivity(VehiclesActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.listVehicles);
        // The list loads from the server, so the test waits for the adapter and for its single
        // seeded row.
        Await.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        // Add: a bad plate is refused by the form, a good one is sent
        shadowOf(list.get()).clickMenuItem(R.id.areadumAddVehicle);
        // The add menu item starts the form; Robolectric only records the intent, so the test
        // builds the form itself.
        Intent add = shadowOf(list.get()).getNextStartedActivity();
        // Pausing the list before opening the form follows the lifecycle of a real screen switch,
        // so the later resume is what makes the list reload.
        list.pause();
        EditVehicleActivity form = Robolectric.buildActivity(EditVehicleActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.edVehiclePlateToModify)).setText("12");
        shadowOf(form).clickMenuItem(R.id.areadumSaveVehicle);
        // A two-character plate fails the form's check: a toast starting with the plate message is
        // shown and nothing is sent, so the account still has one vehicle.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(form.getString(R.string.msg_new_account_plate)));
        assertEquals(1, server.store().account(EMAIL).vehicles.size());
        ((EditText) form.findViewById(R.id.edVehiclePlateToModify)).setText("5678 FGH");
        ((EditText) form.findViewById(R.id.edVehicleAlias)).setText("Truck");
        shadowOf(form).clickMenuItem(R.id.areadumSaveVehicle);
        // The form finishes only after the server has accepted the new vehicle.
        Await.until(form::isFinishing);
        // Index 1 is the new vehicle, after the seeded one at index 0.
        Store.Vehicle added = server.store().account(EMAIL).vehicles.get(1);
        // The plate typed as "5678 FGH" is stored without its space.
        assertEquals("5678FGH", added.plate);

        // Back on the list: it reloads and shows both
        list.resume();
        Await.until(() -> rows.getAdapter().getCount() == 2);

        // Edit the new one's alias
        shadowOf(rows).performItemClick(1);
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        list.pause();
        form = Robolectric.buildActivity(EditVehicleActivity.class, edit).setup().get();
        // The form opens with the stored plate already filled in.
        assertEquals("5678FGH", ((TextView) form.findViewById(R.id.edVehiclePlateToModify)).getText().toString());
        ((EditText) form.findViewById(R.id.edVehicleAlias)).setText("Lorry");
        shadowOf(form).clickMenuItem(R.id.areadumSaveVehicle);
        Await.until(form::isFinishing);
        assertEquals("Lorry", added.alias);
        list.resume();
        // getView builds a fresh row for position 1, so the test can read the alias the list now
        // shows.
        Await.until(() -> rows.getAdapter().getCount() == 2 && "Lorry".equals(
                ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.txtVehicleAlias)).getText().toString()));

        // Delete it from its row, after confirming
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.areadumVehicleRowDelete).performClick();
        // The row's delete button asks for confirmation first; that dialog is the latest one
        // shown.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, server.store().account(EMAIL).vehicles.size());
        // Only the seeded vehicle is left.
        assertEquals("1234BCD", server.store().account(EMAIL).vehicles.get(0).plate);
    }

    /** Deleting the only vehicle leaves the list empty once it has reloaded. */
    @Test
    public void deletingTheOnlyVehicleEmptiesTheList() {
        BackendServer server = new LoggedIn(EMAIL).server;
        server.addVehicle(EMAIL, "1234BCD", "Van", 2);
        VehiclesActivity list = Robolectric.buildActivity(VehiclesActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listVehicles);
        Await.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.areadumVehicleRowDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the delete is done and the reload that follows it has answered
        Await.until(() -> server.store().account(EMAIL).vehicles.isEmpty()
                && list.findViewById(R.id.toolbar_progress).getVisibility() == View.GONE);
        // Read only after the progress indicator is gone, since an earlier read could still see
        // the rows from before the reload.
        assertEquals(0, rows.getAdapter().getCount());
    }
}
