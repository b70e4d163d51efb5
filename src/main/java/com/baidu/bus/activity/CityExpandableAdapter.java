/*
 * Feeds an ExpandableListView from activity.cityData.groups. Each group is a StationGroup drawn as
 * a header with its name, and each child is an UpdateState drawn as a city row through the
 * activity's bindCityView. While a child row is on screen, it is registered in
 * viewCache.otherCityViews under its city id, so progress broadcasts and button clicks can find
 * it. When a row is recycled, that registration moves to the city it now shows. Counts and items
 * are read from cityData on every call rather than copied.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.route.StationGroup;
import com.baidu.bus.route.UpdateState;
import com.baidu.bus.util.AppUtils;

final class CityExpandableAdapter extends BaseExpandableListAdapter {

    final OfflineDataManageActivity activity;

    CityExpandableAdapter(OfflineDataManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Indexes straight into cityData; a position outside the current groups or items throws.
        return ((StationGroup) activity.cityData.groups.get(groupPosition)).items.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // The child id is just its index within the group. Because hasStableIds returns false,
        // nothing relies on ids staying the same across data changes.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        UpdateState item = (UpdateState) ((StationGroup) activity.cityData.groups.get(groupPosition)).items.get(childPosition);

        // Only a freshly inflated row gets a new ViewHolder with all its widgets looked up.
        // Recycled rows reuse the holder stored as the plain view tag.
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.offlinedata_manage_city_item,
                    null);
            holder = new ViewHolder(activity);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_cityname);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_datasize);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_new);
            holder.percentView = (TextView) convertView.findViewById(R.id.tv_percent);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.opLayout = (FrameLayout) convertView.findViewById(R.id.fl_op);
            holder.startIcon = (ImageView) convertView.findViewById(R.id.iv_op_start);
            holder.stopIcon = (ImageView) convertView.findViewById(R.id.iv_op_stop);
            holder.continueIcon = (ImageView) convertView.findViewById(R.id.iv_op_continue);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.delete_relativelayout);
            holder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.divider_linearlayout);
            convertView.setTag(holder);
        } else {
            // A recycled row still carries the id of the city it showed before, which is always
            // set below for any row returned here. Dropping that old mapping first stops updates
            // for the previous city from drawing onto a row that now shows another city.
            int tag = (Integer) convertView.getTag(R.id.tag_cityid);
            activity.viewCache.otherCityViews.remove(Integer.valueOf(tag));
            holder = (ViewHolder) convertView.getTag();
        }
        // The row is bound before the new city id is recorded. Binding does not depend on the
        // cache entry.
        activity.bindCityView(item, convertView, true);
        convertView.setTag(R.id.tag_cityid, item.cityId);
        // From here on, lookups of this cityId in otherCityViews return this row until it is
        // recycled for a different city.
        activity.viewCache.otherCityViews.put(item.cityId, convertView);
        holder.titleView.getLayoutParams();
        // The title gets new wrap-content params with a left margin of one icon size, which
        // indents city names under their group header. Any layout rules the XML gave the title are
        // replaced by these plain params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int iconSizeInPx = AppUtils.getIconSizePx();
        lp.leftMargin = iconSizeInPx;
        holder.titleView.setLayoutParams(lp);
        // Child rows never show the divider; it is hidden on every bind, including for recycled
        // rows.
        holder.dividerLayout.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return ((StationGroup) activity.cityData.groups.get(groupPosition)).items.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return activity.cityData.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return activity.cityData.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder tag;
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.offlinedata_manage_group_item,
                    null);
            tag = new GroupViewHolder(activity);
            tag.provinceName = (TextView) convertView
                    .findViewById(R.id.group_tv_provname);
            tag.arrowIcon = (ImageView) convertView
                    .findViewById(R.id.group_iv_arraw);
            convertView.setTag(tag);
        } else {
            tag = (GroupViewHolder) convertView.getTag();
        }

        // The arrow is reset on every call, because a recycled header may come from a group in the
        // opposite expanded state.
        if (isExpanded) {
            tag.arrowIcon.setBackgroundResource(R.drawable.arrow_up);
        } else {
            tag.arrowIcon.setBackgroundResource(R.drawable.arrow_down);
        }

        tag.provinceName.setText(((StationGroup) activity.cityData.groups.get(groupPosition)).name);
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as not selectable.
        return false;
    }
}
