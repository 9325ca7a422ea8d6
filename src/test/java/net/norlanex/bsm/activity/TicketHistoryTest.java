/*
 * Tests the archived ticket list on the main screen and the swipeable detail screen it opens. The
 * first test parks three times on the server, one of them marked as a cancellation. It then finds
 * the archive fragment, checks that only the two parkings are listed with the newest first,
 * re-sorts by plate and date, and pages through the details of both. The other two tests build the
 * detail screen from a hand-made ticket list placed in the intent. One uses an id with no parking
 * behind it and must show exactly one dialog; the other clears the session before swiping. text()
 * reads a field from a page's fragment.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;
import backend.Store;
import cat.bcn.areadum.R;
import java.util.ArrayList;
import java.util.Collections;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.ParkingTickets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testutil.Await;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class TicketHistoryTest {

    @Test
    public void ticketHistoryListsParkingsSortsThemAndSwipesThroughTheirDetails() throws Exception {
        LoggedIn user = new LoggedIn("ana@example.com");
        Store.Parking older = user.park("9999ZZZ", 30);
        // Moving the server clock on by an hour puts the second parking later than the first, so
        // the default order lists 1111AAA first.
        user.server.advanceClock(3600000L);
        Store.Parking newer = user.park("1111AAA", 45);
        // This parking is marked as a cancellation, which keeps it off the list; that is why the
        // count waited for below is 2, not 3.
        user.park("5555MMM", 10).type = "Anulacion";

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // The test needs the main screen to hold an ArchivedTicketsFragment; the loop keeps the
        // last one it finds.
        ArchivedTicketsFragment history = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ArchivedTicketsFragment) history = (ArchivedTicketsFragment) f;
        ListView list = history.getView().findViewById(R.id.listArchivedTickets);
        // The list fills in after a server reply, so the test waits for its count before reading
        // any rows.
        Await.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("1111AAA", ((ParkingTicket) list.getAdapter().getItem(0)).getPlate());
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(1).select();
        shadowOf(main).clickMenuItem(R.id.archived_order_plate_and_date);
        // After the re-sort the older parking, 9999ZZZ, is the first row.
        assertEquals("9999ZZZ", ((ParkingTicket) list.getAdapter().getItem(0)).getPlate());

        // Clicking row 0 starts TicketDetailActivity; the test builds it from the captured intent,
        // because Robolectric records started activities but does not launch them.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        TicketDetailActivity screen = Robolectric.buildActivity(TicketDetailActivity.class, detail).setup().get();
        // The detail fields fill in after a server call, so the test waits for the ticket id to
        // show its DUM- prefix.
        Await.until(() -> text(screen, 0, R.id.txtDetailIdData).startsWith("DUM-"));
        assertEquals("9999ZZZ", text(screen, 0, R.id.txtDetailVehicleData));
        ((ViewPager) screen.findViewById(R.id.activity_ticket_detail_pager)).setCurrentItem(1);
        Await.until(() -> text(screen, 1, R.id.txtDetailIdData).startsWith("DUM-"));
        assertEquals("1111AAA", text(screen, 1, R.id.txtDetailVehicleData));
        // The title is the caption followed by the position and the count, here page 2 of 2.
        assertEquals(screen.getString(R.string.detail_title_activity_caption) + " 2/2", screen.getTitle().toString());
    }

    @Test
    public void ticketDetailErrorShowsOneDialog() {
        new LoggedIn("ana@example.com");
        ParkingTicket gone = new ParkingTicket();
        gone.setTicketID(999);
        gone.setTicketType("Estacionamiento");
        ParkingTickets list = new ParkingTickets();
        list.setParkingTickets(new ArrayList<>(Collections.singletonList(gone)));
        // The detail screen reads its tickets from the ParkingTickets extra and the page to open
        // first from actualPosition.
        Intent intent = new Intent().putExtra("ParkingTickets", list).putExtra("actualPosition", 0);
        Robolectric.buildActivity(TicketDetailActivity.class, intent).setup();
        Await.until(() -> !ShadowDialog.getShownDialogs().isEmpty());
        // Running the looper until it is idle, after the first dialog, lets any queued second
        // dialog show, so the count of 1 covers them all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** A swipe to the next ticket after a forced logout cleared the session does not crash the screen. */
    @Test
    public void ticketDetailSwipeAfterSessionClearedDoesNotCrash() throws Exception {
        LoggedIn user = new LoggedIn("ana@example.com");
        ArrayList<ParkingTicket> tickets = new ArrayList<>();
        // Only the id and type of each server parking are set on its ticket, the same as in the
        // test above.
        for (Store.Parking p : new Store.Parking[] {user.park("9999ZZZ", 30), user.park("1111AAA", 45)}) {
            ParkingTicket t = new ParkingTicket();
            t.setTicketID(p.ticketId);
            t.setTicketType("Estacionamiento");
            tickets.add(t);
        }
        ParkingTickets list = new ParkingTickets();
        list.setParkingTickets(tickets);
        Intent intent = new Intent().putExtra("ParkingTickets", list).putExtra("actualPosition", 0);
        TicketDetailActivity screen = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
        // Clearing the session after setup acts as a forced logout while the screen stays open.
        SessionManager.clearSessionData();
        ((ViewPager) screen.findViewById(R.id.activity_ticket_detail_pager)).setCurrentItem(1);
        // The title still updates to page 2 of 2 after the swipe.
        assertEquals(screen.getString(R.string.detail_title_activity_caption) + " 2/2", screen.getTitle().toString());
    }

    /**
     * Returns the text of the view with the given id on the given pager page, or an empty string
     * while that page has no fragment or view, so waits can keep polling.
     */
    private static String text(TicketDetailActivity screen, int page, int id) {
        Fragment f = screen.mPagerAdapter.getRegisteredFragment(page);
        return f == null || f.getView() == null ? "" : ((TextView) f.getView().findViewById(id)).getText().toString();
    }
}
