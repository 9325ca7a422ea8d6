/*
 * Pages through parking tickets, one TicketDetailFragment per ticket. It keeps a position-indexed
 * registry of the fragments currently instantiated so callers can reach the live fragment for a
 * page. Entries are added in instantiateItem and dropped in destroyItem.
 */
package net.norlanex.bsm.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import net.norlanex.bsm.activity.TicketDetailFragment;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.ParkingTickets;

public class TicketDetailPagerAdapter extends FragmentPagerAdapter
{
	private ParkingTickets mTickets;
	/**
	 * Holds only fragments between instantiateItem and destroyItem, so getRegisteredFragment
	 * returns null for any other position.
	 */
	SparseArray<Fragment> registeredFragments = new SparseArray<>();
	public TicketDetailPagerAdapter(FragmentManager supportFragmentManager, ParkingTickets parkingTickets ) 
	{
		super(supportFragmentManager);
		mTickets = parkingTickets;
	}
	
	@Override
	public int getCount() {
		return mTickets.getParkingTickets().size();
	}

	@Override
	public TicketDetailFragment getItem(int position) {

		// The cast requires every element of the ticket list to be a ParkingTicket.
		return TicketDetailFragment.newInstance((ParkingTicket) mTickets.getParkingTickets().get(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The superclass may hand back an existing fragment from the FragmentManager instead of
		// calling getItem, so the registry records whatever it returns.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);

		return fragment;
	}


	public Fragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}
}
