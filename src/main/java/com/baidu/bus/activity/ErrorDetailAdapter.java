/*
 * Adapts activity.items, a list of LineInfo groups that each hold OptionItem children, to an
 * expandable list of check-box rows. Group rows show the title, an expanded or closed icon, and a
 * divider only while collapsed. Child rows show an option's label and check state. Clicking a
 * check box flips the option's selected flag and moves one of two counters on the activity by the
 * option's count, then asks the activity to update its submit button. activity.items is read live
 * on every call, so it must be non-null whenever the list asks.
 */
package com.baidu.bus.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.route.LineInfo;
import com.baidu.bus.route.OptionItem;

final class ErrorDetailAdapter extends BaseExpandableListAdapter implements
        View.OnClickListener {
    /**
     * Built from the application context, not the activity.
     */
    private LayoutInflater inflater;

    final ReportErrorActivity activity;

    public ErrorDetailAdapter(final ReportErrorActivity reportErrorActivity) {
        this.activity = reportErrorActivity;
        inflater = LayoutInflater.from(activity.getApplicationContext());
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        LineInfo group = (LineInfo) activity.items.get(groupPosition);
        Object child = group.items.get(childPosition);
        return child;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids are not kept stable
        // across data changes.
        return childPosition;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            final boolean isLastChild, final View convertView, final ViewGroup parent) {

        View view = convertView;
        ReportErrorItemViewHolder holder = null;
        // A new row gets a fresh holder and this adapter as its check box's click listener; a
        // recycled row reuses the holder kept in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.error_detail_child, null);
            holder = new ReportErrorItemViewHolder(activity);
            holder.itemLayout = (RelativeLayout) view
                    .findViewById(R.id.rela_title_error_detail_child);

            holder.labelText = (TextView) view
                    .findViewById(R.id.txt_desc_error_detail_child);

            holder.checkBox = (CheckBox) view
                    .findViewById(R.id.check_error_detail_child);

            holder.checkBox.setOnClickListener(this);
            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            // A recycled view whose tag is not a child holder is returned as is, without binding.
            if (tag == null || !(tag instanceof ReportErrorItemViewHolder)) {
                return view;
            }
            holder = (ReportErrorItemViewHolder) tag;
        }

        Object object = this.getChild(groupPosition, childPosition);
        if (object != null && (object instanceof OptionItem)) {
            OptionItem item = (OptionItem) object;
            final boolean enabled = item.enabled;
            // Enabled options are hidden (GONE) and only options with enabled false are shown;
            // ErrorDataLoadTask creates every option disabled, so all of its options are shown.
            if(enabled) {
                holder.itemLayout.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.selected);
                // The tag links the check box to its option for onClick, and it is reset on every
                // bind because rows are recycled.
                holder.checkBox.setTag(item);
                holder.labelText.setText(item.label);
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        LineInfo group = (LineInfo) activity.items.get(groupPosition);
        // A group with null items counts as having no children.
        return group.items == null ? 0 : group.items.size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return activity.items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return activity.items.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
            final View convertView, final ViewGroup parent) {
        View view = convertView;
        ErrorGroupHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.error_detail_group, null);
            holder = new ErrorGroupHolder(activity);
            holder.lineLayout = (LinearLayout) view
                    .findViewById(R.id.line_comm_error_detail);
            holder.titleView = (TextView) view
                    .findViewById(R.id.txt_title_error_detail);
            holder.iconView = (ImageView) view
                    .findViewById(R.id.img_right_icon_error_detail);
            holder.divider = view
                    .findViewById(R.id.view_divider_error_detail);
            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof ErrorGroupHolder)) {
                return view;
            }
            holder = (ErrorGroupHolder) tag;
        }

        Object object = this.getGroup(groupPosition);
        if (object != null && (object instanceof LineInfo)) {
            LineInfo group = (LineInfo) object;
            holder.lineLayout.setVisibility(View.VISIBLE);
            holder.titleView.setText(group.title);
            if (isExpanded) {
                holder.iconView.setImageResource(R.drawable.icon_group_expanded);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_group_closed);
            }

            // The divider is shown only while the group is collapsed.
            if (!isExpanded) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Children are not selectable, so input goes through the check box's click listener
        // instead.
        return false;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.check_error_detail_child ) {
            Object tag = view.getTag();
            if (tag != null && (tag instanceof OptionItem)) {
                OptionItem item = (OptionItem) tag;
                boolean selected = item.selected;
                if(selected) {
                    item.selected = false;
                    if(item.count == 1) {
                        activity.checkedOptionCount --;
                    } else if(item.count == 2) {
                        activity.checkedItemCount --;
                    }
                    activity.updateSubmitButton();
                } else {
                    item.selected = true;
                    if(item.count == 1) {
                        activity.checkedOptionCount ++;
                    } else if(item.count == 2) {
                        activity.checkedItemCount ++;
                    }
                    activity.updateSubmitButton();
                }
            }
        }
    }
}
