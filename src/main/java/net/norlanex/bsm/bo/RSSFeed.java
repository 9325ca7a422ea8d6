package net.norlanex.bsm.bo;

import java.io.Serializable;

/**
 * One news item of the RSS feed
 */
public class RSSFeed implements Serializable {

	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 1L;

	// Empty until the feed sets them, so a missing element reads as "".
	private String title = "";
	private String link = "";
	private String contentSnippet = "";
	private String publishedDate = "";
	private String author = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContentSnippet() {
		return contentSnippet;
	}

	public void setContentSnippet(String contentSnippet) {
		this.contentSnippet = contentSnippet;
	}

	public String getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}

	public String getAuthor() {
		return author;
	}
}
