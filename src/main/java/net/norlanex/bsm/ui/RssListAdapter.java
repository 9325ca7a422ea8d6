/*
 * Shows RSS feed entries in a list, filling each row with a content snippet, a title and a
 * published date taken from the RSSFeed at that position.
 */
package net.norlanex.bsm.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cat.bcn.areadum.R;

import java.util.List;

import net.norlanex.bsm.bo.RSSFeed;

public class RssListAdapter extends ArrayAdapter<RSSFeed> {

	private final Context context;
	private final List<RSSFeed> values;
	private final int layoutId;

	public RssListAdapter(Context context, int textViewResourceId, List<RSSFeed> values) {
		super(context, textViewResourceId, values);
		this.context = context;
		this.values = values;
		this.layoutId = textViewResourceId;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row from the layout id given to the constructor; convertView
		// is not used.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);
		TextView textViewRssTitle = (TextView) rowView.findViewById(R.id.txtRssContentSnippet);
		TextView textViewRssTitle2 = (TextView) rowView.findViewById(R.id.txtRssTitle);
		TextView textViewRssTitle3 = (TextView) rowView.findViewById(R.id.txtRssPublishedDate);


		// Image tags are stripped with a non-greedy match before HTML parsing, so a snippet with
		// two images loses both without swallowing the text between them; the snippet must be
		// non-null.
		textViewRssTitle.setText(Html.fromHtml(values.get(position).getContentSnippet().replaceAll("<img .*?/>","")));
		textViewRssTitle2.setText(values.get(position).getTitle());
		textViewRssTitle3.setText(values.get(position).getPublishedDate());

		return rowView;
	}
}
