/*
 * Supplies rows for a list view from a list of maps, one row per map. The owning MediaListActivity
 * provides the row layout and the IDs of an image and three text views. getView inflates a new row
 * for each position and fills it from the map keys "title", "fromtext", "timetext" and "img". Each
 * item's ID is its position.
 */
package com.baidu.android.pushservice.richmedia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public final class MediaListAdapter extends BaseAdapter {
	final MediaListActivity mediaListActivity;
	private Context context;
	/**
	 * Raw list. Each element must be a HashMap holding the keys read in getView, or the casts
	 * there fail.
	 */
	private ArrayList items;

	public MediaListAdapter(MediaListActivity activity, Context context, ArrayList items) {
		super();
		this.mediaListActivity = activity;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so each visible row
		// costs one inflation.
		View itemView = LayoutInflater.from(this.context.getApplicationContext())
				.inflate(this.mediaListActivity.listItemLayoutId, null);
		itemView.setBackgroundColor(Color.GRAY);
		ImageView imageView = (ImageView)itemView.findViewById(this.mediaListActivity.imageViewId);
		TextView titleView = (TextView)itemView
				.findViewById(this.mediaListActivity.titleViewId);
		TextView fromView = (TextView)itemView
				.findViewById(this.mediaListActivity.fromViewId);
		TextView timeView = (TextView)itemView
				.findViewById(this.mediaListActivity.timeViewId);
		// A missing "title", "fromtext" or "timetext" key gives null, and toString then throws, so
		// every map must carry all three keys; "img" may be absent, which clears the image.
		titleView.setText(((HashMap)this.items.get(position)).get("title").toString());
		fromView.setText(((HashMap)this.items.get(position)).get("fromtext").toString());
		timeView.setText(((HashMap)this.items.get(position)).get("timetext").toString());
		imageView.setImageDrawable(((Drawable)((HashMap)this.items.get(position))
				.get("img")));
		return itemView;
	}
}
