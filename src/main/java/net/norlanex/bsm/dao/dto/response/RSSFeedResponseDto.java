/*
 * Parses an RSS XML string into RSSFeed objects with an XmlPullParser, collecting the title, link
 * and description of each item element. parse(String) stores the resulting list in a new
 * RSSFeedList. Unlike the JSON parsers here it reports no failure through its return value; an XML
 * error shows up only as a null list passed to setRssFeeds.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.bo.RSSFeed;
import net.norlanex.bsm.bo.RSSFeedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * RSS Feed Response
 */
public class RSSFeedResponseDto extends BaseResponseDto {

    private static final String TAG = RSSFeedResponseDto.class.getCanonicalName();
    private RSSFeedList rssFeeds;
    //Key feed info
    private final String TAG_ITEM = "item";
    private final String TAG_TITLE = "title";
    private final String TAG_LINK = "link";
    private final String TAG_DESCRIPTION = "description";

    /**
     * Walks the document once as a stream of pull events. isItem tracks whether the parser is
     * inside an item, so title, link and description tags outside items, such as the channel's own
     * title, are ignored. Returns null on an XML or IO error and an empty list when there are no
     * items.
     */
    private ArrayList getFeedFromXml(String xml) {
        ArrayList elements = new ArrayList<>();
        boolean isItem = false;
        // Replaced at each item start tag; this first object is added only if an item end tag
        // appears before any item start.
        RSSFeed currentRSS = new RSSFeed();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    // With namespace awareness on, getName gives the local name without prefix,
                    // and the comparison ignores case, so both <ITEM> and a prefixed tag with
                    // local name title also match.
                    if (xpp.getName().equalsIgnoreCase(TAG_ITEM)) {
                        isItem = true;
                        currentRSS = new RSSFeed();
                    } else if (xpp.getName().equalsIgnoreCase(TAG_TITLE)) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the next() at the end of the loop moves past it.
                        if (isItem)
                            currentRSS.setTitle(xpp.nextText());
                    } else if (xpp.getName().equalsIgnoreCase(TAG_LINK)) {
                        if (isItem)
                            currentRSS.setLink(xpp.nextText());
                    } else if (xpp.getName().equalsIgnoreCase(TAG_DESCRIPTION)) {
                        if (isItem)
                            currentRSS.setContentSnippet(xpp.nextText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The item is added only at its end tag, after its child tags have filled it.
                    if (xpp.getName().equalsIgnoreCase(TAG_ITEM)) {
                        isItem = false;
                        elements.add(currentRSS);
                    }
                }
                eventType = xpp.next(); //move to next element
            }

        } catch (XmlPullParserException | IOException e) {
            // Items collected before the error are discarded along with the list.
            return null;
        }
        return elements;
    }

    private List<String> parseCategories(JSONArray categories) throws JSONException {
        ArrayList<String> cats = null;
        if (categories != null) {
            cats = new ArrayList<String>();
            for (int j = 0; j < categories.length(); j++) {
                // Categories
                categories.getJSONObject(j);
            }
        }
        return cats;
    }

    /**
     * Logs each feed's author and content snippet at debug level; a null list would throw when
     * iterated.
     */
    public void dump(List<RSSFeed> rssFeeds) {
        for (RSSFeed rssFeed : rssFeeds) {
            AppLogger.logDebug(TAG, "Author : " + rssFeed.getAuthor());
            AppLogger.logDebug(TAG, "Content Snippet : " + rssFeed.getContentSnippet());
        }
    }

    public RSSFeedList getRssFeeds() {
        return rssFeeds;
    }

    public void setRssFeeds(RSSFeedList rssFeeds) {
        this.rssFeeds = rssFeeds;
    }

    /**
     * Takes raw XML text rather than JSON and returns false whenever it completes, even when
     * getFeedFromXml returned null.
     */
    public boolean parse(String xmlString) {
        super.logTimeEllapsed();
        this.rssFeeds = new RSSFeedList();
        this.rssFeeds.setRssFeeds(getFeedFromXml(xmlString));
        dump();
        return false; // OK
    }
}
