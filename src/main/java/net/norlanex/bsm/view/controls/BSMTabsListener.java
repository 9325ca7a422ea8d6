package net.norlanex.bsm.view.controls;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Listener de las Tabs de la aplicacion
 * 
 * 
 */
public class BSMTabsListener<T extends Fragment> implements ActionBar.TabListener {
	
	/**
	 * Action of the broadcast sent on every tab selection, including the first one.
	 */
	public static final String TAB_LISTENER_TAB_CHANGED = "net.norlanex.bsm.listener.TAB_CHANGED";

	private Fragment mFragment;
	private final Activity mActivity;
	private final String mTag;
	private final Class<?> mClass;

	/** Constructor used each time a new tab is created. */
	public BSMTabsListener(Activity activity, String tag, Class<?> cls) {

		mActivity = activity;
		mTag = tag;
		mClass = cls;

	}

	/**
	 * The fragment is created only once and placed in the content view; later selections reattach
	 * the same instance, keeping its state.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Si el Fragment no existe, se crea y se añade a la activity (simple FragmentTransaction).
		// Si no, se vuelve a adjuntar el Fragment ya existente.

		if (mFragment == null) {

			mFragment = Fragment.instantiate(mActivity, mClass.getName());
			ft.replace(android.R.id.content, mFragment, mTag);

		} else

			ft.attach(mFragment);

		// envia un intent de avisando del cambio de tab
		Intent _intent = new Intent();
		_intent.setAction(TAB_LISTENER_TAB_CHANGED);

		// Sent after the fragment work has been added to the transaction, though the transaction
		// itself is committed by the caller.
		mActivity.sendBroadcast(_intent);
	}

	/**
	 * Detach destroys the fragment's view but keeps the fragment, so the next selection can attach
	 * it again.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Se detacha el Fragment, por lo cual se destruye su View, pero el Fragment aun permanecera "vivo"
		// no se destruira el objeto
		if (mFragment != null) {
			ft.detach(mFragment);

		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
