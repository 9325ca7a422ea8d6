package net.norlanex.bsm.apparkbcncore.presenter;

import net.norlanex.bsm.apparkbcncore.view.SiuSearchView;

/**
 * Interface for presenting a SiuSearch view.
 */
public interface SiuSearchPresenter extends Presenter {

	/**
	 * Set the view that interacts with this presenter.
	 *
	 * @param siuSearchView View to interact with this presenter.
	 */
	void attachView(SiuSearchView siuSearchView);

	/**
	 * Perform a search for an location.
	 *
	 * @param text Text that represents a location.
	 */
	void searchAddress(String text);
}
