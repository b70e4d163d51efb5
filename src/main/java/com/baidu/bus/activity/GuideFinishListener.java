/*
 * Leaves the new-user guide by asking the main activity to build its main view when the last
 * page's button is clicked.
 */
package com.baidu.bus.activity;

import android.view.View;

/**
 * GuideFinishListener
 *
 */
final class GuideFinishListener implements View.OnClickListener {
    final GuideAdapter adapter;

    GuideFinishListener(final GuideAdapter guideAdapter) {
        this.adapter = guideAdapter;
    }
    @Override
    public void onClick(final View v) {
        adapter.mainActivity.initMainView();
    }

}
