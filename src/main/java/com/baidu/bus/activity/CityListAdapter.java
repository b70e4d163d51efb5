/*
 * Feeds the city picker's expandable list from the activity's groupList and childLists, reading
 * both directly on every call rather than copying them. Group i of groupList owns the list at
 * index i of childLists, so the two must keep the same length and order. Rows reuse their views
 * through CityChildHolder and CityGroupHolder stored in the default tag. Each child row gets its
 * own CityChildClickListener, which reads the city back from a second tag.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.model.CityItemModel;
import com.baidu.bus.model.CityModel;

import java.util.List;

final class CityListAdapter extends BaseExpandableListAdapter {
    final CityChangeActivity activity;

    CityListAdapter(CityChangeActivity cityChangeActivity) {
        super();
        this.activity = cityChangeActivity;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // The raw List cast works because childLists holds one list of CityItemModel per group.
        return ((List) this.activity.childLists.get(groupPosition)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CityChildHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the root of the child
            // layout are not applied.
            convertView = this.activity.inflater.inflate(R.layout.city_change_child_layout,
                    null);
            holder = new CityChildHolder(this.activity);
            holder.textView = ((TextView) convertView.findViewById(R.id.child_tx));
            convertView.setTag(holder);
        } else {
            holder = (CityChildHolder) convertView.getTag();
        }

        String text = ((CityItemModel) ((List) this.activity.childLists.get(groupPosition)).get(childPosition)).itemName;
        holder.textView.setText(text);

        // The default tag already holds the holder, so the CityItemModel goes under tag_second, where
        // the click listener reads it back.
        convertView.setTag(R.id.tag_second, ((List) this.activity.childLists.get(groupPosition)).get(childPosition));
        // A new listener is made on every bind, recycled views included, and it replaces the
        // previous one.
        convertView.setOnClickListener(new CityChildClickListener(this));

        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return ((List) this.activity.childLists.get(groupPosition)).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        Object group = this.activity.groupList.get(groupPosition);
        return group;
    }

    @Override
    public final int getGroupCount() {
        return this.activity.groupList.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CityGroupHolder holder;

        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.city_change_group_layout,
                    null);
            holder = new CityGroupHolder(this.activity);
            holder.titleView = ((TextView) convertView.findViewById(R.id.tx));
            holder.arrowView = ((ImageView) convertView.findViewById(R.id.arraw));
            convertView.setTag(holder);
        } else {
            holder = (CityGroupHolder) convertView.getTag();
        }

        String strCity = ((CityModel) this.activity.groupList.get(groupPosition)).name;
        // The arrow is set on every bind because a recycled header may come from a group in the
        // other state.
        if (isExpanded) {
            holder.arrowView.setBackgroundResource(R.drawable.icon_group_expanded);
        } else {
            holder.arrowView.setBackgroundResource(R.drawable.icon_group_closed);
        }
        holder.titleView.setText(strCity);
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    /**
     * With false, the list's own child-click handling does not apply; taps reach the
     * OnClickListener set in getChildView instead.
     */
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
