package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of RSS news items; it travels to the news screen as an intent extra
 */
public class RSSFeedList implements Serializable {

	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 1L;

	private List<RSSFeed> rssFeeds = new ArrayList<>();

	public List<RSSFeed> getRssFeeds() {
		return rssFeeds;
	}

	public void setRssFeeds(List<RSSFeed> rssFeeds) {
		this.rssFeeds = rssFeeds;
	}
}
