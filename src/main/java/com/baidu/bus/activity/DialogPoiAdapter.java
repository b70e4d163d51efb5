/*
 * Renders activity.candidates as rows of search_transfer_dialog_poi_item, caching each row's views
 * in a DialogPoiViewHolder kept as the row's tag. Each row also carries its PoiInfo under
 * tag_second, so code that holds the row view can get its item. isFromEditText and isToEditText
 * compare the bound EditText with the activity's start and end fields to tell which field the
 * dialog fills.
 */
package com.baidu.bus.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.route.PoiInfo;

/**
 * Adapter over activity.candidates for a dialog list. editText tells which field the dialog serves.
 */
final class DialogPoiAdapter extends BaseAdapter {
	final SearchTransferActivity activity;

	/**
	 * May be null, and then both field checks return false.
	 */
	private EditText editText;

	public DialogPoiAdapter(SearchTransferActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public final boolean isFromEditText() {
		return editText == null ? false : editText
				.equals(activity.startEditText);
	}

	public final boolean isToEditText() {
		return editText == null ? false : editText.equals( activity.endEditText);
	}

	@Override
	public final int getCount() {
		// A null candidates list reads as empty, but getItem and getView index it directly.
		return activity.candidates == null ? 0 : activity.candidates.size();
	}

	@Override
	public final Object getItem(int position) {
		return (PoiInfo) activity.candidates.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids change whenever the candidates list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		DialogPoiViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(App.getContext()).inflate(
					R.layout.search_transfer_dialog_poi_item, null);
			holder = new DialogPoiViewHolder(activity);
			holder.typeIconView = (ImageView) convertView
					.findViewById(R.id.type_imageview);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_textview);
			holder.descView = (TextView) convertView
					.findViewById(R.id.desc_textview);
			convertView.setTag(holder);
		} else {
			// A recycled row is reset before binding: the icon is hidden and cleared and both
			// texts are emptied. Without this, a branch that leaves a field unset, such as a null
			// desc, would show the previous item's value.
			holder = (DialogPoiViewHolder) convertView.getTag();
			holder.typeIconView.setVisibility(View.GONE);
			holder.typeIconView.setBackgroundDrawable(null);
			holder.nameView.setText(null);
			holder.descView.setText(null);
		}
		PoiInfo temp = (PoiInfo) activity.candidates.get(position);

		// The item is stored on the row view itself rather than looked up by position later.
		convertView.setTag(R.id.tag_second, temp);
		// Types 518 and 524 use selector drawables and turn semicolons into slashes, e.g. "A;B"
		// gives "A/B". Other rows prepend district only when it is set.
		if (temp.type == 518) {
			holder.typeIconView
					.setBackgroundDrawable(activity
							.getResources()
							.getDrawable(
									R.drawable.search_transfer_subway_selector));
			holder.typeIconView.setVisibility(View.VISIBLE);
			holder.nameView.setText(temp.name);
			if (temp.desc != null) {
				holder.descView.setText(temp.desc.replace(';', '/'));
			}
		} else if (temp.type == 524) {
			// Same handling as type 518, but with the bus selector drawable.
			holder.typeIconView.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.search_transfer_bus_selector));
			holder.typeIconView.setVisibility(View.VISIBLE);
			holder.nameView.setText(temp.name);
			if (temp.desc != null) {
				holder.descView.setText(temp.desc.replace(';', '/'));
			}
		} else {
			// Rows of other types keep the type icon hidden from the reset above.
			holder.nameView.setText(temp.name);
			if (temp.district != null) {
				holder.descView.setText(temp.district + (temp.desc == null ? "" : temp.desc));
			} else {
				holder.descView.setText(temp.desc);
			}
		}
		return convertView;
	}
}
