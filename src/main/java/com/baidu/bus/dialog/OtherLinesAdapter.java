/*
 * Feeds a ListView with one row per list entry, each row showing the name of a LinePart. Entries
 * are cast to LinePart when a row is bound, so the list must hold only that type. Each row is
 * inflated once and then reused through an OtherLinesViewHolder kept in the view's tag, which
 * saves the findViewById lookup on later binds.
 */
package com.baidu.bus.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.route.LinePart;

import java.util.List;

/**
 * @ClassName OtherLinesAdapter.java
 * @Description 其他路线的ListView的Adapter
 */
final class OtherLinesAdapter extends BaseAdapter {

    private Context context;

    private List lines;

    final OtherLinesDialog dialog;

    public OtherLinesAdapter(OtherLinesDialog dialog, Context context, List lines) {
        super();
        this.dialog = dialog;
        this.context = context;
        this.lines = lines;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        int count = 0;
        if (lines != null) {
            count = lines.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object poi = null;
        if (lines != null) {
            poi = lines.get(position);
        }
        return poi;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OtherLinesViewHolder holder = null;
        // A recycled view without a tag is handled like a fresh one and inflated again, because
        // the holder is the only route to the name view.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.transfer_detail_otherlines_dialog_item, null);
            holder = new OtherLinesViewHolder(this);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.linepart_name_textview);
            convertView.setTag(holder);
        } else {
            holder = (OtherLinesViewHolder) convertView.getTag();
        }

        LinePart part = (LinePart) lines.get(position);
        String linePartName = part.name;
        // A null name is shown as an empty string, so a reused row never keeps the text of the row
        // it showed before.
        if (linePartName == null) {
            linePartName = "";
        }
        holder.nameView.setText(linePartName);

        return convertView;
    }

}
