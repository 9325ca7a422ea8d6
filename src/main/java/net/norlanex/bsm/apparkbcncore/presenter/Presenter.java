package net.norlanex.bsm.apparkbcncore.presenter;

/**
 * A base interface for present a view. Any view-presenter interface
 * should extend from this one.
 */
public interface Presenter {

  /**
   * Method that initializes the presenter for the view.
   */
  void initialize();

  /**
   * Method that should be called when the view is destroyed to clear
   * any internal resource.
   */
  void destroy();
}
