/*
 * Fetches news feed items and lists them. Tapping an item asks for confirmation and then opens its
 * link outside the app. init registers the receiver and starts the fetch through RSSFeederService,
 * whose result comes back as an ok or error broadcast. On ok, the received RSSFeedList is kept in
 * rssFeeds and its items fill the list through RssListAdapter; on error, a dialog is shown. List
 * positions index directly into rssFeeds, which holds the same list the adapter was given.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.common.DialogHelper;

import java.util.List;

import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.bo.RSSFeed;
import net.norlanex.bsm.bo.RSSFeedList;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.RSSFeederService;
import net.norlanex.bsm.ui.RssListAdapter;

public class NewsActivity extends BaseActivity
{
    // region Private fields
    private ListView listRssNews;

    private BroadcastReceiver receiver;

    private IntentFilter filter = new IntentFilter();

    /**
     * The last list received on ok. showNewsDetails indexes it with the tapped position, so it
     * must stay the list the adapter shows.
     */
    private RSSFeedList rssFeeds;
    // endregion

    // region Private methods
    private void fillData(List<RSSFeed> feeds)
    {
        // Create the adapter
        RssListAdapter adapter = new RssListAdapter(NewsActivity.this, R.layout.news_row, feeds);

        // Assign adapter to list
        listRssNews.setAdapter(adapter);

        // React to user clicks on the list
        listRssNews.setOnItemClickListener(listViewOnItemClickListener);
    }

    private void init()
    {
        initializeToolbar();
        // Shows the toolbar's up navigation.
        enableUp(true);
        setTitle(R.string.news_detail_caption);

        listRssNews = (ListView) findViewById(R.id.listNews);

        initListeners();

        // The result is delivered by broadcast. The receiver stays registered from here until
        // onDestroy, so the result also arrives before onResume or while paused.
        ReceiverHelper.registerNotExported(this, receiver, filter);
        // Shows the loading indicator, which the receiver hides on either result.
        loadFeeds();
    }

    private void initListeners()
    {
        // Only these two actions reach onReceive.
        filter.addAction("net.norlanex.feeds.get.error");
        filter.addAction("net.norlanex.feeds.get.ok");

        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equals("net.norlanex.feeds.get.error"))
                {
                    showLoadingActivityData(false);
                    updateRSSFeeds(intent, true);

                }
                else if (intent.getAction().equals("net.norlanex.feeds.get.ok"))
                {
                    showLoadingActivityData(false);
                    updateRSSFeeds(intent, false);
                }
            }
        };
    }

    private void loadFeeds()
    {
        showLoadingActivityData(true);
        new RSSFeederService().getFeeds();
    }

    private void onRssFeedSelected(int selection)
    {
        // Warn before leaving the app to open the link
        DialogInterface.OnClickListener leave = null;
        // Copied into a final local so the anonymous dialog listener can use it.
        final int position = selection;
        leave = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                showNewsDetails(position);
            }
        };

        // showNewsDetails runs only if the user confirms the leaving-the-application warning.
        DialogHelper.showCancelableDialog(getResources().getString(R.string.leaving_application_warning), NewsActivity.this, leave, false);
    }

    private void showNewsDetails(int position)
    {
        {
            // An empty link opens nothing; any other link goes to whatever app handles ACTION_VIEW
            // for that URI.
            if (!rssFeeds.getRssFeeds().get(position).getLink().contentEquals(""))
                try {
                    // If no app can handle the URI, ActivityNotFoundException is caught and
                    // nothing is shown.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(rssFeeds.getRssFeeds().get(position).getLink())));
                } catch (ActivityNotFoundException e) {
                }
        }
    }

    private void updateRSSFeeds(Intent intent, boolean isError)
    {
        if (isError)
        {
            // With an ExceptionDto extra, the error dialog receives it; without one, a plain info
            // dialog shows the same caption and message.
            if (intent.getSerializableExtra("ExceptionDto") != null)
            {
                ExceptionDto exceptionDto = (ExceptionDto) intent.getSerializableExtra("ExceptionDto");
                DialogHelper.showErrorDialog(exceptionDto, getString(R.string.msg_error_caption), getString(R.string.msg_rss_fetch_error), NewsActivity.this);
            }
            else
            {
                DialogHelper.showInfoDialog(getString(R.string.msg_error_caption), getString(R.string.msg_rss_fetch_error), NewsActivity.this);
            }
        }
        else
        {
            // Stored even when null or empty, but the list is filled only when it has at least one
            // item. An empty result leaves the list as it was, with no message.
            rssFeeds = (RSSFeedList) intent.getSerializableExtra("RSSFeedList");
            if ((rssFeeds != null) && (rssFeeds.getRssFeeds().size() > 0))
            {
                fillData(rssFeeds.getRssFeeds());
            }
        }
    }
    // endregion

    // region UI EVENT HANDLERS
    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
        {
            // Passes the adapter position, which indexes rssFeeds.
            onRssFeedSelected(position);
        }
    };
    // endregion

    // region Activity lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_screen);
        init();
    }

    @Override
    protected void onDestroy()
    {
        // This must match the register call in init, or unregisterReceiver throws
        // IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onStart ()
    {
        super.onStart();
        // Reports the screen view to analytics each time the activity starts.
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_NEWS);
    }
    // endregion
}
