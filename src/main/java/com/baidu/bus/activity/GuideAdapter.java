/*
 * Feeds the first-run guide pages to a list-style view, one page per image id in the main
 * activity's guideImages array. Each page reuses a recycled view through a GuideViewHolder kept in
 * the view's tag. Only the last page shows the button that leaves the guide through
 * GuideFinishListener.
 */
package com.baidu.bus.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.bus.R;

/**
 * 新手引导页面绘制适配器
 *
 */
final class GuideAdapter extends BaseAdapter {

    /**
     * main activity
     */
    final MainActivity mainActivity;
    private LayoutInflater inflater;

    public GuideAdapter(final MainActivity mainActivity,
            final Context context) {
        this.mainActivity = mainActivity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // An empty array gives no pages.
        return mainActivity.guideImages.length;

    }

    @Override
    public Object getItem(final int position) {

        // The item is just its position; the image is looked up from guideImages in getView.
        return position;

    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {

        GuideViewHolder holder = null;

        // Inflating only when no view is recycled means the child views are found once per view;
        // the holder is stored as the tag for later reuse.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.new_user_guide_item, null);
            holder = new GuideViewHolder(this);
            holder.gotoMainView = (ImageView) convertView
                    .findViewById(R.id.goto_main);
            holder.guideImage = (ImageView) convertView
                    .findViewById(R.id.guide_image);
            convertView.setTag(holder);

        } else {
            holder = (GuideViewHolder) convertView.getTag();
        }

        // Visibility is set both ways because a recycled last-page view may come back for an
        // earlier page; with 4 images, only position 3 shows the button.
        if (position == mainActivity.guideImages.length - 1) {
            holder.gotoMainView.setVisibility(View.VISIBLE);
        } else {
            holder.gotoMainView.setVisibility(View.GONE);
        }
        holder.gotoMainView.setOnClickListener(new GuideFinishListener(this));

        holder.guideImage
                .setImageResource((mainActivity.guideImages[position]));

        return convertView;
    }

}
