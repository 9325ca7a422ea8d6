package net.norlanex.bsm.listener;

/**
 * Implement this interface to capture language selection events.
 */
public interface LanguageSelectionListener {
    /**
     * Called when the user picks a language.
     *
     * @param language code of the selected language (0 Spanish, 1 Catalan)
     */
    void onSelected(int language);

}
