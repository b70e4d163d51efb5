/*
 * Groups the widgets of one offline-city row so the activity can update them directly. The
 * constructor sets only the activity reference, so every widget field stays null until the caller
 * assigns it.
 */
package com.baidu.bus.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
	final OfflineDataManageActivity activity;
	public TextView titleView;
	public TextView percentView;
	public TextView sizeView;
	public TextView descView;
	public ProgressBar progressBar;
	public ImageView stopIcon;
	public ImageView newIcon;
	public FrameLayout opLayout;
	public RelativeLayout deleteLayout;
	public LinearLayout dividerLayout;
	public ImageView continueIcon;
	public ImageView startIcon;

	ViewHolder(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}
}
