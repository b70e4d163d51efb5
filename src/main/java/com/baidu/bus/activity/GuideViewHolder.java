/*
 * Caches the two image views of one guide page so a recycled view needs no new lookups.
 */
package com.baidu.bus.activity;

import android.widget.ImageView;

final class GuideViewHolder {
    ImageView gotoMainView;
    ImageView guideImage;
    final GuideAdapter adapter;

    GuideViewHolder(final GuideAdapter guideAdapter) {
        this.adapter = guideAdapter;
    }

}
