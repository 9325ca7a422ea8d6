/*
 * Shows intro pages in a swipeable pager with a dot indicator, plus buttons that lead on to login
 * or the main screen, or open the map. onCreate sets the layout and has the application component
 * inject mUserSettingsBO. It then calls initView, which binds views with ButterKnife, builds two
 * pages and records OVERVIEW_VERSION as displayed in user settings. Injection must come before
 * initView, because initView uses mUserSettingsBO. onRestart recreates the activity after
 * ConfigurationActivity flags a locale change.
 */
package net.norlanex.bsm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cat.bcn.areadum.R;

import com.viewpagerindicator.CirclePageIndicator;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.domain.business.UserSettingsBO;
import net.norlanex.bsm.ui.OverviewPagerAdapter;
import net.norlanex.bsm.ui.to.OverviewTO;

/**
 * Activity that shows the overview pages
 */
public class OverviewActivity extends BaseActivity {
    /**
     * Saved as the displayed overview version each time the screen is built.
     */
    public static final int OVERVIEW_VERSION = 1;

    @BindView(R.id.overview_indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.overview_pager)
    ViewPager mPager;

    UserSettingsBO mUserSettingsBO;

    private void configureDependencies() {
        getApplicationComponent().inject(this);
    }

    private List<OverviewTO> configureOverviewPages() {
        // The pages appear in the order they are added: welcome first, then the SIU page.
        List<OverviewTO> overviewPages = new ArrayList<>(2);
        OverviewTO pageWelcome = new OverviewTO(getText(R.string.overview_welcome).toString(),
                R.drawable.img_overview2, getText(
                R.string.overview_welcome_text).toString());
        overviewPages.add(pageWelcome);

        OverviewTO pageSIU = new OverviewTO(getText(R.string.overview_siu_header).toString(),
                R.drawable.img_overview_01, getText(
                R.string.overview_siu_text).toString());
        overviewPages.add(pageSIU);

        return overviewPages;
    }

    private void initView() {
        // Binding must come first, because mPager and mIndicator are null until then.
        ButterKnife.bind(this);

        List<OverviewTO> overviewPages = configureOverviewPages();

        OverviewPagerAdapter adapter = new OverviewPagerAdapter(overviewPages);
        mPager.setAdapter(adapter);
        // The indicator is attached after the adapter, because setViewPager needs the pager to
        // already have an adapter.
        mIndicator.setViewPager(mPager);

        //Update displayed version at Settings
        mUserSettingsBO.saveDisplayedOverview(OVERVIEW_VERSION);
    }

    @OnClick(R.id.overview_login_button)
    void initSession() {
        boolean valid = SessionManager.isValidSessionData();
        boolean keep = SessionManager.isKeepSession();

        // Goes straight to the main screen only when the stored session data is valid and the user
        // chose to keep the session; in any other case it opens login.
        if (valid && keep) {
            // Starts the application's background service before showing the main screen, since
            // login is skipped.
            ParkingApplication.startPredictIOService();
            Intent mainIntent = new Intent(this, MainScreenActivity.class);
            startActivity(mainIntent);
        } else {
            startActivity(LoginActivity.newIntent(this));
        }
    }

    @OnClick(R.id.overview_map_button)
    void launchMap() {
        startActivity(SiuMapActivity.newIntent(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);

        configureDependencies();

        initView();
    }

    /**
     * Creates an intent to start this activity
     *
     * @return an intent to start this activity
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, OverviewActivity.class);
    }

    @Override
    protected void onRestart() {
        // After a locale change, the flag is cleared so this happens only once, and the activity
        // is finished and started again so its text loads in the new language.
        if (ConfigurationActivity.changeLocale) {
            ConfigurationActivity.changeLocale = false;
            finish();
            super.onRestart();
            startActivity(new Intent(this, OverviewActivity.class));
        } else {
            super.onRestart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracked on every start, so coming back from another screen counts as another view.
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_OVERVIEW);
    }
}
