/*
 * Runnable that selects a group in the given list, using the error adapter's current group count
 * as the position.
 */
package com.baidu.bus.activity;

import com.baidu.bus.view.MyExpandableListView;

final class ScrollToLastGroupTask implements Runnable {

    final ReportErrorActivity activity;

    private final MyExpandableListView listView;

    ScrollToLastGroupTask(ReportErrorActivity activity, MyExpandableListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final void run() {
        listView.setSelectedGroup(activity.errorAdapter
                .getGroupCount());
    }
}
