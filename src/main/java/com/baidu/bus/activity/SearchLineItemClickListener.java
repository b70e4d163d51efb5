/*
 * Handles a tap on a line search row. It reads the row's group from tag_frist and records the
 * first line through saveHistory, adding the second element's uid for groups of two or more. It
 * then opens the detail screen with the whole group.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.model.PoiItemModel;
import com.baidu.bus.network2.OfflineMode;

import java.util.List;

/**
 * Saves the tapped line group to history, then passes the group to SearchLineActivity.openLineDetail.
 */
final class SearchLineItemClickListener implements View.OnClickListener {
    final SearchLineAdapter adapter;

    SearchLineItemClickListener(SearchLineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        List list = (List) v.getTag(R.id.tag_frist);
        // A row with no group tag or an empty group does nothing, and the detail screen is not
        // opened.
        if (list == null || list.isEmpty()) return;

        // A single line is saved with an empty second uid.
        if (list.size() == 1) {
            PoiItemModel line = (PoiItemModel) list.get(0);
            // The last argument is false offline and true online. If neither check holds, nothing
            // is saved, but openLineDetail still runs.
            if (OfflineMode.isOffline()) {
                this.adapter.activity.saveHistory(line.name, line.uid, "",
                        App.getDataManager().getLastCityId(), false);

            } else if (OfflineMode.isOnline()) {
                this.adapter.activity.saveHistory(line.name, line.uid, "",
                        App.getDataManager().getLastCityId(), true);
            }
        } else if (list.size() > 0) {
            PoiItemModel line = (PoiItemModel) list.get(0);
            PoiItemModel backLine = (PoiItemModel) list.get(1);
            if (OfflineMode.isOffline()) {
                this.adapter.activity.saveHistory(line.name, line.uid, backLine.uid,
                        App.getDataManager().getLastCityId(), false);

            } else if (OfflineMode.isOnline()) {
                this.adapter.activity.saveHistory(line.name, line.uid, backLine.uid,
                        App.getDataManager().getLastCityId(), true);
            }
        }

        SearchLineActivity.openLineDetail(this.adapter.activity, list);
    }
}
