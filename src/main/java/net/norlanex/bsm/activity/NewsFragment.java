/*
 * Shows a list of news items and reports the item the user taps to the hosting activity. onAttach
 * casts the activity to CallbackShowFeedDetail and keeps it in mCallback. onCreateView inflates
 * the layout. onActivityCreated then calls init, which finds the list through the activity, fills
 * it from newsDaogetAll with an RssListAdapter and wires the click listener. A click reads the
 * RSSFeed at that position and passes it to mCallback, so onAttach must have run before any click
 * arrives.
 */
package net.norlanex.bsm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cat.bcn.areadum.R;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.bo.RSSFeed;
import net.norlanex.bsm.ui.RssListAdapter;

public class NewsFragment extends Fragment {

    private ListView listRssNews;

    private CallbackShowFeedDetail mCallback;

    public interface CallbackShowFeedDetail {
        void onRssFeedSelected(RSSFeed rssFeed);
    }

    private void fillData() {
        // The items are built in memory by newsDaogetAll, so each call hands the adapter a fresh
        // list of three entries.
        List<RSSFeed> listRssFeed = newsDaogetAll();
        RssListAdapter rssListAdapter = new RssListAdapter(getActivity(), R.layout.news_row, listRssFeed);
        listRssNews.setAdapter(rssListAdapter);
        listRssNews.setOnItemClickListener(listViewOnItemClickListener);
    }

    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item through the adapter, so the position maps to whatever data the
            // adapter currently holds.
            RSSFeed rssFeed = (RSSFeed) parent.getAdapter().getItem(position);

            mCallback.onRssFeedSelected(rssFeed);
        }
    };


    private void init() {
        listRssNews = (ListView) getActivity().findViewById(R.id.listNews);
        // Stops when the activity's current layout has no listNews view; the adapter and click
        // listener are then never set.
        if (listRssNews == null) {
            return;
        }
        fillData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means the fragment has no place in the layout, so no view is inflated.
        if (container == null) {
            return null;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        LinearLayout layout =
                (LinearLayout) inflater.inflate(R.layout.news_screen, container, false);

        return layout;
    }

    private String dummyText = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Proin accumsan urna at eros ultricies ut varius neque aliquet. Nulla a pulvinar elit. Vivamus consectetur consequat massa, vitae mattis dui luctus facilisis.";


    /**
     * Builds three RSSFeed items with titles numbered 1 to 3, all sharing dummyText as their
     * snippet; nothing is read from network or storage.
     */
    private List<RSSFeed> newsDaogetAll() {

        List<RSSFeed> listRss = new ArrayList<>();
        RSSFeed item = new RSSFeed();
        item.setTitle("Title News 1");
        item.setPublishedDate("01/01/2013");
        item.setContentSnippet(dummyText);
        listRss.add(item);
        item = new RSSFeed();
        item.setTitle("Title News 2");
        item.setPublishedDate("01/01/2013");
        item.setContentSnippet(dummyText);
        listRss.add(item);
        item = new RSSFeed();
        item.setTitle("Title News 3");
        item.setPublishedDate("02/01/2013");
        item.setContentSnippet(dummyText);
        listRss.add(item);
        return listRss;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Make sure that container activity implement the callback interface
        try {
            // A host that lacks the interface fails here with a message naming the interface,
            // rather than on the first click.
            mCallback = (CallbackShowFeedDetail) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + CallbackShowFeedDetail.class.getName());
        }
    }

}
