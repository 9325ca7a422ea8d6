/*
 * Lets the user pick a place and returns it to the calling activity. Text typed into the
 * action-bar SearchView is debounced and passed to the injected presenter. The presenter answers
 * through showSearchOptions, which appends the built-in "my location" and "select on the map"
 * entries and shows the list in the RecyclerView. Tapping an entry returns it as the
 * SEARCH_RESULT_ITEM extra with RESULT_OK, records an analytics event by item id, and finishes.
 * onCreate must inject dependencies and bind views before the presenter is attached.
 */
package net.norlanex.bsm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;
import net.norlanex.bsm.analytics.SiuSearchEvent;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule;
import net.norlanex.bsm.apparkbcncore.helper.LocationHelper;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;
import net.norlanex.bsm.apparkbcncore.view.SiuSearchView;
import net.norlanex.bsm.di.component.DaggerSiuComponent;
import net.norlanex.bsm.di.component.SiuComponent;
import net.norlanex.bsm.di.module.SiuConfigurationsModule;
import net.norlanex.bsm.presenter.SiuSearchPresenterImpl;
import net.norlanex.bsm.ui.SiuSearchAdapter;

public class SiuSearchActivity extends BaseActivity implements SiuSearchView {
    /**
     * Extra key under which the chosen GeocodingSearchItemTO is returned; the caller must read the
     * result with the same key.
     */
    public static final String SEARCH_RESULT_ITEM = "search_result_item";
    protected static final int DEBOUNCE_TIME = 500;
    private static final String TAG = LogHelper.makeLogTag(SiuSearchActivity.class);
    @BindView(R.id.siu_search_results)
    RecyclerView mResultsView;
    /**
     * mAnalyticsBO and mPresenter are package-visible so SiuSearchActivity_MembersInjector can
     * assign them, and they stay null until configureDependencies has run.
     */
    FirebaseAnalyticsBO mAnalyticsBO;
    SiuSearchPresenterImpl mPresenter;
    private SearchView.OnQueryTextListener mTextListener;
    private SiuSearchAdapter.OnSearchItemSelected mSearchListener;
    private SiuComponent mSiuComponent;
    private SearchView mSearchView;
    /**
     * Holds the pending debounce timer, which is replaced on every text change and cancelled in
     * onDestroy.
     */
    private Timer mSearchTextTimer;

    public static Intent newIntent(Context context) {
        return new Intent(context, SiuSearchActivity.class);
    }

    /**
     * Builds the component with this activity in its modules and injects the fields, so it must
     * run before anything touches mPresenter or mAnalyticsBO.
     */
    private void configureDependencies() {
        mSiuComponent = DaggerSiuComponent.builder()
                .applicationComponent(getApplicationComponent())
                .siuModule(new SiuModule(this))
                .siuConfigurationsModule(new SiuConfigurationsModule(this))
                .build();
        mSiuComponent.inject(this);
    }

    /**
     * A burst of edits produces a single request. For example, typing four letters 100 ms apart
     * schedules four timers and cancels three, so only the full four-letter text is searched, 500
     * ms after the last key.
     */
    private void debounceSearch(final String text) {
        if (mSearchTextTimer != null) {
            mSearchTextTimer.cancel();
        }

        // Restart the delay so only the last text typed within DEBOUNCE_TIME is searched
        mSearchTextTimer = new Timer();
        mSearchTextTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own background thread, so the presenter call is
                // moved to the UI thread, where views may be updated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.searchAddress(text);
                    }
                });

            }
        }, DEBOUNCE_TIME);
    }

    /**
     * Ids -1 and -2 mark these built-in entries, and trackSelectedSearch depends on them. The
     * my-location entry is offered only when location is enabled, so the list has one or two
     * items.
     */
    private List<GeocodingSearchItemTO> getDefaultSearchOptions() {
        List<GeocodingSearchItemTO> options = new ArrayList<GeocodingSearchItemTO>();
        if (LocationHelper.isLocationEnabled(this)) {
            options.add(new GeocodingSearchItemTO(-1, getString(R.string.siu_search_my_location), null, null, R.drawable.ic_search_mylocation));
        }
        options.add(new GeocodingSearchItemTO(-2, getString(R.string.siu_search_select_on_the_map), null, null, R.drawable.ic_search_carlocation));
        return options;
    }

    private void initListeners() {
        mTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                String text = newText;
                debounceSearch(text);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                String text = query;
                debounceSearch(text);
                return true;
            }
        };

        mSearchListener = new SiuSearchAdapter.OnSearchItemSelected() {
            @Override
            public void itemSelected(GeocodingSearchItemTO selectedItem) {
                // finish() only schedules the close, so the analytics call after it still runs.
                processItemSelected(selectedItem);
                trackSelectedSearch(selectedItem);
            }
        };
    }

    private void initPresenter() {
        mPresenter.attachView(this);
        mPresenter.initialize();
    }

    private void processItemSelected(GeocodingSearchItemTO selectedItem) {
        Intent result = new Intent();
        result.putExtra(SEARCH_RESULT_ITEM, selectedItem);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void setupView() {
        initializeToolbar();
        enableUp(true);
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mResultsView.setLayoutManager(layoutManager);
    }

    private void trackAnalyticsEvent(SiuSearchEvent event) {
        mAnalyticsBO.trackEvent(this, event.getCategory(), event.getAction());
    }

    /**
     * A null id means an address result from the search, while -1 and -2 are the built-in options;
     * any other id records no event.
     */
    private void trackSelectedSearch(GeocodingSearchItemTO selectedItem) {
        if (selectedItem.getItemId() == null) {
            trackAnalyticsEvent(SiuSearchEvent.SEARCH_BY_ADDRESS);
        } else if (selectedItem.getItemId() == -1) {
            trackAnalyticsEvent(SiuSearchEvent.SEARCH_BY_USER_LOCATION);
        } else if (selectedItem.getItemId() == -2) {
            trackAnalyticsEvent(SiuSearchEvent.SEARCH_BY_POINT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siu_search);
        // Injection runs first, then view binding, then listeners, so the presenter finds
        // mResultsView and mSearchListener ready when it is initialized.
        configureDependencies();
        setupView();
        initListeners();
        initPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.siu_search_menu, menu);
        // The SearchView is the menu item's action view. If it is absent, no text listener is set
        // and no search can start. Otherwise it is shown expanded and focused so typing can begin
        // at once.
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ic_action_search));
        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(mTextListener);
            mSearchView.setIconifiedByDefault(false);
            mSearchView.requestFocus();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_SIU_SEARCH);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending debounce so that no search reaches the presenter after the activity is
        // gone.
        if (mSearchTextTimer != null) {
            mSearchTextTimer.cancel();
            mSearchTextTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void showSearchOptions(List<GeocodingSearchItemTO> options) {
        // The list passed in is modified: the built-in entries are appended after the presenter's
        // results, and each call replaces the previous adapter with a new one.
        options.addAll(getDefaultSearchOptions());
        SiuSearchAdapter adapter = new SiuSearchAdapter(options, mSearchListener);
        mResultsView.setAdapter(adapter);
    }

}
