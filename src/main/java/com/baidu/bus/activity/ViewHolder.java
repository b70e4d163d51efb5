package com.baidu.bus.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one list row's child views. The constructor sets none of them, so each stays null until
 * the inflating code assigns it.
 */
final class ViewHolder {
	final OfflineDataManageActivity activity;
	public TextView titleView;
	public TextView sizeView;
	public TextView statusView;
	public TextView percentView;
	public ProgressBar progressBar;
	public ImageView checkView;
	public ImageView arrowView;
	public FrameLayout progressContainer;
	public RelativeLayout deleteLayout;
	public LinearLayout dividerLayout;
	public ImageView deleteIcon;
	public ImageView iconView;

	ViewHolder(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}
}
