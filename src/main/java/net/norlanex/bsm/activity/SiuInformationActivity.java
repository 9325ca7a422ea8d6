/*
 * Shows a static information screen with a toolbar and up navigation, and a menu that goes back,
 * opens help, or opens the use conditions. newIntent is the entry point for other screens, and
 * onStart records the screen view for analytics each time it becomes visible.
 */
package net.norlanex.bsm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cat.bcn.areadum.R;

import app.common.AnalyticsHelper;
import app.ui.base.BaseActivity;

import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.common.NavigationHelper;

public class SiuInformationActivity extends BaseActivity {

    /**
     * Builds a plain intent with no extras; the screen needs no input data.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SiuInformationActivity.class);
        return intent;
    }

    private void setupView() {
        initializeToolbar();
        setTitle(R.string.siu_information_caption);
        enableUp(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        setupView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.siu_information_menu, menu);
        // Returns the base result rather than true, so whether the menu shows depends on
        // BaseActivity.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar up arrow acts like the back key instead of starting a parent activity.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_faq:
                NavigationHelper.navigateToHelp(this);
                break;
            case R.id.menu_tos:
                NavigationHelper.navigateToUseConditions(this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_SIU_INFORMATION);
    }
}
