/*
 * Holds pairs of default and Spanish URLs for several pages, and each getter picks one of the pair
 * from the locale SessionManager reports. The setters only store values and the choice is made at
 * read time, so a locale change applies on the next get without touching stored fields. Getters
 * and setters share the instance lock.
 */
package net.norlanex.bsm.bo;

import net.norlanex.bsm.app.SessionManager;

public class UrlInfo {

    private String mUrlQueesApparkb = null;
    private String mUrlQueesApparkbEs = null;
    private String mUrlCondicionesServicio = null;
    private String mUrlCondicionesServicioEs = null;
    private String mUrlComoFunciona = null;
    private String mUrlComoFuncionaEs = null;
    /**
     * Only the RSS pair starts with built-in URLs; every other field stays null until its setter
     * runs, so those getters return null before configuration.
     */
    private String mUrlRssEs = "http://www.news-portal.example/es/noticias/rss";
    private String mUrlRssCat = "http://www.news-portal.example/noticies/rss";
    private String mUrlPrivacy = null;
    private String mUrlPrivacyEs = null;

    /**
     * Like the other getters this one is synchronized, so it reads the fields under the
     * lock the setters take.
     */
    public synchronized String getUrlComoFunciona() {
        String locale = SessionManager.getLocale();
        // The Spanish field is returned only when the locale equals "es" and also passes the hash
        // test. Any other locale, such as "ca" or "en", gets the default field, and the locale
        // must be non-null because hashCode is called on it.
        return locale.hashCode() == 3246 && locale.equals("es") ? mUrlComoFuncionaEs
                : mUrlComoFunciona;
    }

    public synchronized String getUrlCondicionesServicio() {
        String locale = SessionManager.getLocale();
        return locale.hashCode() == 3246 && locale.equals("es") ? mUrlCondicionesServicioEs
                : mUrlCondicionesServicio;
    }

    public synchronized String getUrlPrivacy() {
        String locale = SessionManager.getLocale();
        return locale.hashCode() == 3246 && locale.equals("es") ? mUrlPrivacyEs
                : mUrlPrivacy;
    }

    public synchronized String getUrlQueesApparkb() {
        String locale = SessionManager.getLocale();
        return locale.hashCode() == 3246 && locale.equals("es") ? mUrlQueesApparkbEs
                : mUrlQueesApparkb;
    }

    public synchronized String getUrlRss() {
        String locale = SessionManager.getLocale();
        // Here the fallback is mUrlRssCat rather than a plain default field, so every locale other
        // than "es" gets that URL.
        return locale.hashCode() == 3246 && locale.equals("es") ? mUrlRssEs
                : mUrlRssCat;
    }

    /**
     * There is no fallback between the pair: if the Spanish URL is left null, the getter returns
     * null for "es" even when the default URL is set.
     */
    public synchronized void setUrlComoFunciona(String mUrlComoFunciona) {
        this.mUrlComoFunciona = mUrlComoFunciona;
    }

    public synchronized void setUrlComoFuncionaEs(String mUrlComoFuncionaEs) {
        this.mUrlComoFuncionaEs = mUrlComoFuncionaEs;
    }

    public synchronized void setUrlCondicionesServicio(String mUrlCondicionesServicio) {
        this.mUrlCondicionesServicio = mUrlCondicionesServicio;
    }

    public synchronized void setUrlCondicionesServicioEs(String mUrlCondicionesServicioEs) {
        this.mUrlCondicionesServicioEs = mUrlCondicionesServicioEs;
    }

    public synchronized void setUrlPrivacy(String mUrlPrivacy) {
        this.mUrlPrivacy = mUrlPrivacy;
    }

    public synchronized void setUrlPrivacyEs(String mUrlPrivacyEs) {
        this.mUrlPrivacyEs = mUrlPrivacyEs;
    }

    public synchronized void setUrlQueesApparkb(String mUrlQueesApparkb) {
        this.mUrlQueesApparkb = mUrlQueesApparkb;
    }

    public synchronized void setUrlQueesApparkbEs(String mUrlQueesApparkbEs) {
        this.mUrlQueesApparkbEs = mUrlQueesApparkbEs;
    }

    public synchronized void setUrlRssCat(String urlRssCat) {
        this.mUrlRssCat = urlRssCat;
    }

    public synchronized void setUrlRssEs(String urlRssEs) {
        this.mUrlRssEs = urlRssEs;
    }
}
