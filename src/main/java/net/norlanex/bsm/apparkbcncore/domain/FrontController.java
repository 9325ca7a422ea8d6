/*
 * Holds one process-wide FrontController, created when the class loads. It gives access to the
 * shared AdBO, AnalyticsBO and NotificationBO objects built in its constructor.
 */
package net.norlanex.bsm.apparkbcncore.domain;

import net.norlanex.bsm.apparkbcncore.domain.business.AdBO;
import net.norlanex.bsm.apparkbcncore.domain.business.AnalyticsBO;
import net.norlanex.bsm.apparkbcncore.domain.business.NotificationBO;

public class FrontController {

    /**
     * Created eagerly in the static initializer; the constructor is public and this field is
     * protected, so other instances or a replacement can still exist.
     */
    protected static FrontController instance = new FrontController();

    protected NotificationBO mNotificationBO;
    protected AnalyticsBO mAnalyticsBO;
    protected AdBO mAdBO;

    public FrontController() {
        mAdBO = new AdBO();
        mAnalyticsBO = new AnalyticsBO();
        mNotificationBO = new NotificationBO();
    }

    public static FrontController getInstance() {
        return instance;
    }

    public AdBO getAdBO() {
        return mAdBO;
    }

    public AnalyticsBO getAnalyticsBO() {
        return mAnalyticsBO;
    }

    public NotificationBO getNotificationBO() {
        return mNotificationBO;
    }

}
