/*
 * Shows activity.suggestions as search_transfer_poi_item rows with a cached SuggestionViewHolder.
 * Each bind resets a recycled row, sets the search icon and the name color, and highlights
 * activity.currentKeyword in the name. It picks a type icon for types 518 and 524, stores the
 * PoiInfo under tag_second and attaches a new SuggestionClickListener.
 */
package com.baidu.bus.activity;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.route.PoiInfo;

final class SuggestionAdapter extends BaseAdapter {
	final SearchTransferActivity activity;

	SuggestionAdapter(SearchTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// suggestions is read with no null check.
		return activity.suggestions.size();
	}

	@Override
	public final Object getItem(int position) {
		return (PoiInfo) activity.suggestions.get(position);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View convertView, ViewGroup viewGroup) {
		SuggestionViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(App.getContext()).inflate(
					R.layout.search_transfer_poi_item, null);
			holder = new SuggestionViewHolder(activity);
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
			// A recycled row has both icons and both texts cleared, so no earlier item's values
			// remain.
			holder = (SuggestionViewHolder) convertView.getTag();
			holder.iconView.setBackgroundDrawable(null);
			holder.typeIconView.setVisibility(View.GONE);
			holder.typeIconView.setBackgroundDrawable(null);
			holder.nameView.setText(null);
			holder.descView.setText(null);
		}
		PoiInfo temp = (PoiInfo) activity.suggestions.get(i);

		convertView.setTag(R.id.tag_second, temp);
		holder.iconView.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.search_transfer_poi_item_icon_search));
		holder.nameView.setTextColor(activity.getResources().getColor(
				R.color.poi_sug_name));

		// The name comes from the highlighted builder for every type, so the branches below set
		// only the type icon and the description.
		SpannableStringBuilder tempString = activity
				.highlightKeyword(activity, activity.currentKeyword, temp.name);
		holder.nameView.setText(tempString);
		if (temp.type == 518) {
			holder.typeIconView
					.setBackgroundDrawable(activity
							.getResources()
							.getDrawable(
									R.drawable.search_transfer_poi_item_type_subway_station));
			holder.typeIconView.setVisibility(View.VISIBLE);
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
			if (temp.desc != null) {
				holder.descView.setText(temp.desc.replace(' ', '/'));
			}
		} else {
			// Other types keep the type icon hidden and show district followed by desc, where a
			// null desc adds nothing.
			holder.descView.setText(temp.district + (temp.desc == null ? "" : temp.desc));
		}
		// The new listener holds only this adapter and reaches the activity through it.
		convertView.setOnClickListener(new SuggestionClickListener(this));
		return convertView;
	}
}
