/*
 * Handles a tap on a city's download control. The tapped view's tag is that city's UpdateState.
 * The listener looks up the same city in the hot, downloaded and other-city row caches, and builds
 * a progress holder for each row that is on screen, so every visible copy of the row changes
 * together. The state field drives the action: 1 opens a confirm dialog when the network is up, 2
 * cancels and becomes 3, 3 resumes and becomes 2, and any other value does nothing.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.route.UpdateState;
import com.baidu.bus.util.AppUtils;

final class DownloadButtonClickListener implements View.OnClickListener {

    final OfflineDataManageActivity activity;

    DownloadButtonClickListener(OfflineDataManageActivity activity) {
        this.activity = activity;
    }

    // 下载控制相关
    @Override
    public final void onClick(View v) {

        // The clicked view must carry its city's UpdateState as its tag; all three branches below
        // read and change this object.
        UpdateState cityInfo = (UpdateState) v.getTag();
        // 当前城市的ListView项
        boolean downloadingInCurrentTab = false;
        DownloadViewHolder current = null;
        {
            // Each cache maps a city id to the row currently showing it. A missing entry means the
            // city is not on screen in that list, so its holder stays null and is never touched
            // below.
            View itemView = (View) activity.viewCache.hotViews.get(cityInfo.cityId);
            downloadingInCurrentTab = itemView != null;
            if (downloadingInCurrentTab) {
                current = OfflineDataManageActivity.createProgressHolder(activity, itemView);
            }
        }

        // 下载已完成列表的ListView项
        boolean downloadingInDownloadedTab = false;
        DownloadViewHolder downloaded = null;
        {
            View itemView = (View) activity.viewCache.downloadedViews.get(cityInfo.cityId);
            downloadingInDownloadedTab = itemView != null;
            if (downloadingInDownloadedTab) {
                downloaded = OfflineDataManageActivity.createProgressHolder(activity, itemView);
            }
        }

        // 其他城市列表的ListView项
        boolean downloadingInOtherTab = false;
        DownloadViewHolder other = null;
        {
            View itemView = (View) activity.viewCache.otherCityViews.get(cityInfo.cityId);
            downloadingInOtherTab = itemView != null;
            if (downloadingInOtherTab) {
                other = OfflineDataManageActivity.createProgressHolder(activity, itemView);
            }
        }

        switch (cityInfo.state) {
        case 1:
            // Without a network, only a toast appears and state stays 1, so the next tap tries
            // again.
            if (App.getInstance().isNetworkAvailable()) {
                DownloadConfirmDialog confirmDialog = new DownloadConfirmDialog(
                        activity, cityInfo, current, downloaded, other);
                confirmDialog.show();
            } else {
                AppUtils.showToast(activity.getApplicationContext(),
                        activity.getString(R.string.net_exception),
                        Toast.LENGTH_SHORT);
            }
            break;
        case 2:
            // 停止下载
            OfflineDataManageActivity.startCancelDownloadTask(activity, cityInfo);
            AppUtils.showToast(activity.getApplicationContext(), "\u505c\u6b62\u4e0b\u8f7d",
                    Toast.LENGTH_SHORT);

            // 设置file_op
            if (downloadingInCurrentTab) {
                // The rows switch to the paused look straight away, without waiting for the
                // service to act on the cancel request.
                OfflineDataManageActivity.showPausedState(current);
            }
            if (downloadingInDownloadedTab) {
                OfflineDataManageActivity.showPausedState(downloaded);
            }
            if (downloadingInOtherTab) {
                OfflineDataManageActivity.showPausedState(other);
            }
            // 处于勾选状态时显示删除区域
            if (v.getParent() != null && v.getParent().getParent() != null) {
                View view = (View) v.getParent().getParent();
                if (view.getTag(R.id.tag_delete) != null) {
                    ((RelativeLayout) view.findViewById(R.id.delete_relativelayout)).setVisibility(View.VISIBLE);
                    view.setTag(R.id.tag_delete, true);
                }
            }

            // Changing state here means the next tap on the same control takes the resume branch.
            cityInfo.state = 3;
            break;
        case 3:
            // 继续下载
            OfflineDataManageActivity.startSingleUpdateTask(activity, cityInfo);
            AppUtils.showToast(activity.getApplicationContext(), "\u7ee7\u7eed\u4e0b\u8f7d",
                    Toast.LENGTH_SHORT);

            // 设置file_op
            if (downloadingInCurrentTab) {
                OfflineDataManageActivity.showDownloadingState(current);
            }
            if (downloadingInDownloadedTab) {
                OfflineDataManageActivity.showDownloadingState(downloaded);
            }
            if (downloadingInOtherTab) {
                OfflineDataManageActivity.showDownloadingState(other);
            }
            // 处于勾选状态时隐藏删除区域
            if (v.getParent() != null && v.getParent().getParent() != null) {
                View view = (View) v.getParent().getParent();
                // Mirrors the pause branch: in selection mode, the delete area is hidden while the
                // download runs, and the tag becomes false.
                if (view.getTag(R.id.tag_delete) != null) {
                    ((RelativeLayout) view.findViewById(R.id.delete_relativelayout)).setVisibility(View.GONE);
                    view.setTag(R.id.tag_delete, false);
                }
            }

            // The next tap will pause again, so taps alternate between 2 and 3 until a progress
            // broadcast changes the state.
            cityInfo.state = 2;
            break;
        default:
            break;
        }
    }
}
