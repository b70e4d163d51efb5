/*
 * Shows activity.historyList as search_transfer_poi_item rows with a cached HistoryViewHolder.
 * Each bind resets the recycled views, sets the history icon and a type icon for types 518 and
 * 524, and stores the PoiInfo under tag_second. It also attaches a new HistoryItemClickListener,
 * which reads that tag to fill whichever search field has focus.
 */
package com.baidu.bus.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.route.PoiInfo;

final class HistoryAdapter extends BaseAdapter {
	final SearchTransferActivity activity;

	HistoryAdapter(SearchTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// historyList is read with no null check, so it must hold a list whenever the list view
		// asks for rows.
		return activity.historyList.size();
	}

	@Override
	public final Object getItem(int position) {
		return (PoiInfo) activity.historyList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		HistoryViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(App.getContext()).inflate(
					R.layout.search_transfer_poi_item, null);
			holder = new HistoryViewHolder(activity);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.icon_imageview);
			holder.typeIconView = (ImageView) convertView
					.findViewById(R.id.type_imageview);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_textview);
			holder.descView = (TextView) convertView
					.findViewById(R.id.desc_textview);
			convertView.setTag(holder);
		} else {
			// Every view a branch might set is cleared first, so a recycled row never keeps an
			// earlier item's icon or text.
			holder = (HistoryViewHolder) convertView.getTag();
			holder.iconView.setBackgroundDrawable(null);
			holder.typeIconView.setVisibility(View.GONE);
			holder.typeIconView.setBackgroundDrawable(null);
			holder.nameView.setText(null);
			holder.descView.setText(null);
		}
		PoiInfo temp = (PoiInfo) activity.historyList.get(position);

		// The click listener reads the item from this tag, not from the position.
		convertView.setTag(R.id.tag_second, temp);
		// Every history row gets the same leading icon, whatever its type.
		holder.iconView.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.search_transfer_poi_item_icon_history));
		// Types 518 and 524 get a type icon and an address with spaces turned into slashes, e.g.
		// "A B" becomes "A/B". Other rows show district plus desc, or desc alone when
		// district is null.
		if (temp.type == 518) {
			holder.typeIconView
					.setBackgroundDrawable(activity
							.getResources()
							.getDrawable(
									R.drawable.search_transfer_poi_item_type_subway_station));
			// For example, a desc of "A B C" shows as "A/B/C".
			holder.typeIconView.setVisibility(View.VISIBLE);
			holder.nameView.setText(temp.name);
			if (temp.desc != null) {
				holder.descView.setText(temp.desc.replace(' ', '/'));
			}
		} else if (temp.type == 524) {
			holder.typeIconView
					.setBackgroundDrawable(activity
							.getResources()
							.getDrawable(
									R.drawable.search_transfer_poi_item_type_bus_station));
			holder.typeIconView.setVisibility(View.VISIBLE);
			holder.nameView.setText(temp.name);
			if (temp.desc != null) {
				holder.descView.setText(temp.desc.replace(' ', '/'));
			}
		} else {
			holder.nameView.setText(temp.name);
			if (temp.district == null) {
				holder.descView.setText(temp.desc);
			} else {
				holder.descView.setText(temp.district + temp.desc);
			}
		}

		// A new listener is made on each bind. It holds only the adapter, which gives it the
		// activity.
		convertView.setOnClickListener(new HistoryItemClickListener(this));
		return convertView;
	}
}
