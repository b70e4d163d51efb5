/*
 * Backs the group rows of an expandable list of transfer plans. Each group is a Transfer, and its
 * children are the entries of its steps list. getGroupView inflates or reuses a row and writes the
 * search mode and row index back into the Transfer. It then binds one of two headers: a walk-only
 * header for a first-row plan with transferCount 1, or a numbered header for every other row. The
 * currentTransfer field is set by that walk row and reset by setGroups, and it picks the number
 * formatter for later rows, so their numbering depends on row 0 having been bound first.
 */
package com.baidu.bus.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.activity.GeoSegment;
import com.baidu.bus.activity.TransferActivity;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName TransferGroupAdapter.java
 * @Description 换乘详情ExpandableListView的分组Adapter
 */
public final class TransferGroupAdapter extends BaseExpandableListAdapter {

    /**
     * 分组列表
     */
    private List groups = Collections.synchronizedList(new ArrayList());
    private TransferActivity activity;
    private LayoutInflater inflater;
    /**
     * Holds the walk plan once row 0 has bound as walk-only, and setGroups clears it. While it is
     * set, numbered rows use padToTwoDigits instead of formatTwoDigits.
     */
    private Transfer currentTransfer;

    /**
     * The search mode is written into each bound transfer's searchMode.
     */
    private int mode;

    /**
     * @param activity detail activity.
     */
    public TransferGroupAdapter(TransferActivity activity, int searchMode) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        mode = searchMode;
    }

    /**
     * Fills the second text line of a group header. When both texts are non-empty it shows
     * duration and distance joined by a slash, so "35 min" and "8 km" give "35 min/8 km".
     * Otherwise it shows the line name if that is non-empty and not all digits, and if neither
     * applies it hides the line.
     */
    private static void bindGroupHeader(TransferGroupViewHolder holder, Transfer transfer) {
        final RelativeLayout.LayoutParams params
                = (RelativeLayout.LayoutParams) holder.descView.getLayoutParams();
        // Removes CENTER_VERTICAL from the description first, because a recycled row may still
        // carry it from an earlier bind where the second line was hidden.
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        if (!TextUtils.isEmpty(transfer.durationText) && !TextUtils.isEmpty(transfer.distanceText)) {
            StringBuilder builder = new StringBuilder();
            builder.append(transfer.durationText).append("/").append(transfer.distanceText);
            holder.distanceView.setText(builder.toString());
            holder.distanceView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(transfer.lineName) && !TextUtils.isDigitsOnly(transfer.lineName)) {
            holder.distanceView.setText(transfer.lineName);
            holder.distanceView.setVisibility(View.VISIBLE);
        } else {
            // With the second line gone, the description is centred vertically in the row in its
            // place.
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.distanceView.setVisibility(View.GONE);
        }
    }

    public void setGroups(List groups) {
        // A null list is ignored and the old groups stay. A new list also clears currentTransfer,
        // so the walk row is detected afresh on the next bind.
        if (groups != null) {
            this.groups = groups;
            currentTransfer = null;
            notifyDataSetChanged();
        }
    }

    public Object getChild(int groupPosition, int childPosition) {
        Object child = null;
        // Both indexes must be in range, since List.get is called on them directly. A group whose
        // Transfer or steps list is null yields null.
        if (groups == null) {
            return null;
        } else {
            Transfer transfer = (Transfer) groups.get(groupPosition);
            if (transfer != null && transfer.steps != null) {
                child = transfer.steps.get(childPosition);
            }
        }
        return child;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * 获取指定分组中的子选项的个数
     */
    public int getChildrenCount(int groupPosition) {
        int stepCount = 0;
        // An empty list gives zero before any get is made, and a group with null steps also counts
        // zero children.
        if (groups != null && !groups.isEmpty()) {
            Transfer transfer = (Transfer) groups.get(groupPosition);
            if (transfer != null && transfer.steps != null) {
                stepCount = transfer.steps.size();
            }
        }
        return stepCount;
    }

    /**
     * 获取指定的组.
     */
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    /**
     * 获取组的个数
     */
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * 获取指定组的ID
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取一个视图对象,显示指定组中的数据
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TransferGroupViewHolder holder = null;
        // A fresh row looks up all of its views once and stores them in a TransferGroupViewHolder
        // set as its tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.transfer_item_group, null);
            holder = new TransferGroupViewHolder();
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.transfer_item_relativelayout);
            holder.numberView = (TextView) convertView
                    .findViewById(R.id.txt_num_transfer);
            holder.walkIcon = (ImageView) convertView.findViewById(R.id.walk_imageview);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.txt_desc_transfer);
            holder.distanceView = (TextView) convertView
                    .findViewById(R.id.txt_distance_time_transfer);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.dividerView = convertView
                    .findViewById(R.id.view_divider_transfer_group);
            convertView.setTag(holder);
        } else {
            Object object = convertView.getTag();
            // A reused view whose tag is not a TransferGroupViewHolder is returned as it is,
            // without binding the current group.
            if (object instanceof TransferGroupViewHolder) {
                holder = (TransferGroupViewHolder) object;
            } else {
                return convertView;
            }
        }
        Object object = getGroup(groupPosition);
        // A group that is null or not a Transfer leaves the row unbound, still showing whatever it
        // showed before reuse.
        if (object instanceof Transfer) {
            Transfer transfer = (Transfer) object;
            // Each bind overwrites searchMode with the mode and planIndex with the row index on
            // the shared Transfer object.
            transfer.searchMode = mode;
            transfer.planIndex = groupPosition;
            // Row 0 gets the rounded-corner background and every other row the plain one. The
            // background is set on every bind because a row can be reused at another position.
            if (groupPosition == 0) {
                holder.itemLayout
                        .setBackgroundResource(R.drawable.transfer_detail_item_group_roundcornered_bg);
            } else {
                holder.itemLayout
                        .setBackgroundResource(R.drawable.transfer_detail_item_group_bg);
            }
            // A walk plan (transferCount 1) in the first row shows the walk icon instead of a
            // number. It is kept in currentTransfer, and later rows then use padToTwoDigits.
            if (groupPosition == 0 && transfer.transferCount == 1) {
                currentTransfer = transfer;

                bindGroupHeader(holder, transfer);
                holder.descView.setText(R.string.can_walk);

                holder.numberView.setText("00");
                // The walk segment runs from the activity's start station to its end station, with
                // longitude as x and latitude as y. If either station is null, the segment keeps
                // GeoSegment's default coordinates.
                GeoSegment planGroup = new GeoSegment();
                PoiInfo startPoi = activity.getStartStation();
                PoiInfo endPoi = activity.getEndStation();
                if (startPoi != null && endPoi != null) {
                    planGroup.startX = startPoi.longitude;
                    planGroup.startY = startPoi.latitude;
                    planGroup.endX = endPoi.longitude;
                    planGroup.endY = endPoi.latitude;
                }
                holder.plan = planGroup;
                // 走路换乘显示到步行按钮
                holder.numberView.setVisibility(View.INVISIBLE);
                holder.walkIcon.setVisibility(View.VISIBLE);
            } else {
                // Numbered rows drop any walk segment and restore the number and icon visibility,
                // undoing what a reused walk row set.
                holder.plan = null;
                holder.numberView.setVisibility(View.VISIBLE);
                holder.walkIcon.setVisibility(View.INVISIBLE);
                holder.numberView.setBackgroundDrawable(null);
                // Until a walk row has been seen, the index goes through formatTwoDigits; after
                // that it goes through padToTwoDigits.
                if (currentTransfer == null) {
                    holder.numberView.setText(
                            AppUtils.formatTwoDigits(groupPosition));
                } else {
                    holder.numberView.setText(
                            AppUtils.padToTwoDigits(groupPosition));
                }
                holder.descView.setText(transfer.label);

                bindGroupHeader(holder, transfer);
            }
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the list changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
