/*
 * Renders a bus line's stops on the line detail screen, reading the activity's stations list live
 * on each call. Each row gets a top, middle or bottom marker by position. When a stop's remark
 * lists other entries, the row gets a transfer label with an icon for each entry known in the
 * current city, plus transfer markers. The stop's uid, name and coordinates go into view tags,
 * where StationClickListener reads them.
 */
package com.baidu.bus.activity;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.model.PoiModel;
import com.baidu.bus.util.AppUtils;

final class StationAdapter
        extends BaseAdapter
{
    final LineDetailActivity activity;
    private Context context;

    public StationAdapter(LineDetailActivity lineDetailActivity, Context context)
    {

        activity = lineDetailActivity;
        this.context = context;
    }

    @Override
    public final int getCount()
    {
        // Reads activity.stations directly, so LineHandler can swap the list and call
        // notifyDataSetChanged.
        return activity.stations.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return activity.stations.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        StationViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.line_detail_list_item,
                    null);
            holder = new StationViewHolder();
            holder.iconView = ((ImageView) convertView.findViewById(R.id.station_icon));
            holder.nameView = ((TextView) convertView.findViewById(R.id.station));
            holder.subwayView = ((TextView) convertView.findViewById(R.id.trans_subway));
            convertView.setTag(holder);
        } else {
            holder = (StationViewHolder) convertView.getTag();
        }
        // Reset first because a recycled row may still show the transfer label of another stop.
        holder.subwayView.setVisibility(View.GONE);

        if (position == 0) {
            holder.iconView.setBackgroundResource(R.drawable.icon_line_detail_normal_top);
        } else if (position == this.activity.stations.size() - 1) {
            holder.iconView.setBackgroundResource(R.drawable.icon_line_detail_normal_bottom);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.icon_line_detail_normal_mid);
        }

        if (this.activity.stations.get(position) != null) {
            holder.nameView.setText(((PoiModel) activity.stations.get(position)).name);
            if (!AppUtils
                    .isBlank(((PoiModel) activity.stations.get(position)).remark)) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(this.activity.getString(R.string.trans_subway_begin));

                // The remark is comma-separated; for example, "A,B" yields two entries, each
                // checked on its own.
                String[] arrRemark = ((PoiModel) activity.stations.get(position)).remark.split(",");
                boolean existSubway = false;
                for (int i = 0; i < arrRemark.length; i++) {
                    // contains is a substring test, so an entry found anywhere inside the current
                    // line's name counts as this line and gets no icon.
                    if (this.activity.lineName.contains(arrRemark[i])) {
                        existSubway = true;
                    } else {
                        // A drawable id of 0 means there is no icon for this entry in the current
                        // city, so the entry is left out of the label.
                        int drawId = AppUtils.getDrawableId(
                                App.getDataManager().getLastCityId(), arrRemark[i]);
                        if (drawId != 0) {
                            builder.append(" ");
                            ImageSpan imageSpan = new ImageSpan(this.context,
                                    drawId, DynamicDrawableSpan.ALIGN_BOTTOM);
                            // The '#' is a placeholder that the ImageSpan covers from length-1 to
                            // length, so the icon is drawn in its place.
                            builder.append("#");
                            builder.setSpan(imageSpan, builder.length() - 1, builder.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // Only the last entry, and only when it has an icon, gets a trailing
                            // space before the closing text.
                            if (i == arrRemark.length - 1) {
                                builder.append(" ");
                            }
                        }
                    }
                }
                builder.append(this.activity.getString(R.string.trans_subway_end));
                holder.nameView.setText(((PoiModel) activity.stations.get(position)).name);

                // The label shows when there are several entries or the single entry is not this
                // line. For example, remark "X" on line "X" gives length 1 and existSubway true,
                // so nothing shows, while remark "X,Y" shows the label.
                if ((arrRemark.length > 1) || (!existSubway)) {
                    holder.subwayView.setText(builder);
                    holder.subwayView.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        holder.iconView
                                .setBackgroundResource(R.drawable.icon_line_detail_trans_top);
                    } else if (position == this.activity.stations.size() - 1) {
                        holder.iconView
                                .setBackgroundResource(R.drawable.icon_line_detail_trans_bottom);
                    } else {
                        holder.iconView
                                .setBackgroundResource(R.drawable.icon_line_detail_trans_mid);
                    }
                }
            }
            // StationClickListener needs these tags and unboxes tag_third and tag_fourth as
            // Double.
            convertView.setTag(R.id.tag_frist, ((PoiModel) activity.stations.get(position))
                    .uid);
            convertView.setTag(R.id.tag_second, ((PoiModel) activity.stations.get(position))
                    .name);
            convertView.setTag(R.id.tag_third,
                    Double.valueOf(((PoiModel) activity.stations.get(position)).longitude));
            convertView.setTag(R.id.tag_fourth,
                    Double.valueOf(((PoiModel) activity.stations.get(position)).latitude));
        }
        // The listener reads tags, not the position, so a recycled row opens the stop it currently
        // shows.
        convertView.setOnClickListener(new StationClickListener(this));
        return convertView;
    }
}
