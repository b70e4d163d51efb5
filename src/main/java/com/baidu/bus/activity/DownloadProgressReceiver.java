/*
 * Applies download progress broadcasts to the city rows and to their UpdateState objects. Each
 * intent gives a city id string under "cityID" and a percent. A percent of -2 means failure: the
 * city's state and all its cached rows go back to not-downloaded. A percent of 100 marks the city
 * downloaded, shows the latest-data text, and moves the city into the downloaded list and out of
 * the hot list. Any other percent only moves the progress bar and label.
 */
package com.baidu.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.route.UpdateState;
import com.baidu.bus.util.AppUtils;

final class DownloadProgressReceiver extends BroadcastReceiver {

    /** 恢复为未下载状态. */
    private static void resetItemView(View view) {
        // Sets a row to its not-downloaded look: progress cleared and hidden, description hidden,
        // the new icon shown, and only the start button visible.
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
        TextView tvPercent = (TextView) view.findViewById(R.id.tv_percent);
        FrameLayout flOP = (FrameLayout) view.findViewById(R.id.fl_op);
        // The three operation icons are looked up inside fl_op, so all three must sit under that
        // frame in the row layout.
        ImageView ivOPStart = (ImageView) flOP.findViewById(R.id.iv_op_start);
        ImageView ivOPStop = (ImageView) flOP.findViewById(R.id.iv_op_stop);
        ImageView ivOPContinue = (ImageView) flOP.findViewById(R.id.iv_op_continue);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        ImageView ivNew = (ImageView) view.findViewById(R.id.iv_new);

        tvDesc.setText("");
        tvDesc.setVisibility(View.GONE);
        ivNew.setVisibility(View.VISIBLE);

        // 显示下载按钮
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        tvPercent.setText("");
        tvPercent.setVisibility(View.GONE);
        flOP.setVisibility(View.VISIBLE);
        ivOPStart.setVisibility(View.VISIBLE);
        ivOPStop.setVisibility(View.GONE);
        ivOPContinue.setVisibility(View.GONE);
    }

    /** 显示下载进度. */
    private static void updateProgress(View view, int percent) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
        TextView tvPercent = (TextView) view.findViewById(R.id.tv_percent);

        progressBar.setProgress(percent);
        tvPercent.setText(percent + "%");

        progressBar.setVisibility(View.VISIBLE);
        tvPercent.setVisibility(View.VISIBLE);
    }

    /** 设置下载完成状态. */
    private static void markDownloaded(UpdateState state) {
        // A missing updateInfo gives size 0 instead of throwing, so this is safe to call on any
        // UpdateState.
        state.state = 4;
        // State 4 with dataStatus 2 is the downloaded pair; the failure path below uses state 1
        // with dataStatus 0 instead.
        state.dataStatus = 2;
        if (state.updateInfo != null) {
            state.size = state.updateInfo.size;
        } else {
            state.size = 0L;
        }
    }

    /**
     * The opposite of resetItemView: it hides progress and all three buttons and shows the
     * latest-data text. It needs the activity to load that string, so unlike the other helpers it
     * is not static.
     */
    private void showLatestState(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
        TextView tvPercent = (TextView) view.findViewById(R.id.tv_percent);
        FrameLayout flOP = (FrameLayout) view.findViewById(R.id.fl_op);
        ImageView ivOPStart = (ImageView) flOP.findViewById(R.id.iv_op_start);
        ImageView ivOPStop = (ImageView) flOP.findViewById(R.id.iv_op_stop);
        ImageView ivOPContinue = (ImageView) flOP.findViewById(R.id.iv_op_continue);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        ImageView ivNew = (ImageView) view.findViewById(R.id.iv_new);

        tvDesc.setText(activity.getString(R.string.offlinedata_manage_latest));
        tvDesc.setVisibility(View.VISIBLE);
        ivNew.setVisibility(View.GONE);

        // 隐藏下载进度窗口
        progressBar.setVisibility(View.GONE);
        tvPercent.setVisibility(View.GONE);
        flOP.setVisibility(View.GONE);
        ivOPStart.setVisibility(View.GONE);
        ivOPStop.setVisibility(View.GONE);
        ivOPContinue.setVisibility(View.GONE);
    }

    /**
     * Used for string lookups, the row caches, and the activity's list helpers.
     */
    private final OfflineDataManageActivity activity;

    DownloadProgressReceiver(OfflineDataManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The id is parsed with Integer.parseInt at every lookup below, so a missing or
        // non-numeric cityID throws. A missing percent counts as 0, which is handled as ordinary
        // progress.
        String cityId = intent.getStringExtra("cityID");
        int percent = intent.getIntExtra("percent", 0);

        // 文件下载失败
        if (percent == -2) {
            // The failure toast and the model reset only happen if the city is found, but the
            // cached rows below are reset either way.
            UpdateState state = OfflineDataManageActivity.findCityState(activity, Integer.parseInt(cityId));
            if (state != null) {
                AppUtils.showToast(context, activity.getString(R.string.download_fail) + "\uff0c"
                        + activity.getString(R.string.download_again) + state.name + activity.getString(R.string.latest_data),
                        Toast.LENGTH_SHORT);
            }
            if (state != null) {
                // These values return the city to state 1, which the click listener treats as
                // start-with-confirmation.
                state.percent = -1;
                state.state = 1;
                state.dataStatus = 0;
                state.size = 0L;
            }
            // 当前城市
            View currentCityItemView = (View) activity.viewCache.hotViews.get(Integer.parseInt(cityId));
            if (currentCityItemView != null) {
                resetItemView(currentCityItemView);
            }
            // 下载已完成
            View downloadedItemView = (View) activity.viewCache.downloadedViews.get(Integer.parseInt(cityId));
            if (downloadedItemView != null) {
                resetItemView(downloadedItemView);
            }
            // 其他城市
            View otherCityItemView = (View) activity.viewCache.otherCityViews.get(Integer.parseInt(cityId));
            if (otherCityItemView != null) {
                resetItemView(otherCityItemView);
            }
            // Returning here keeps -2 out of the progress path, where it would be written to the
            // bar and label as "-2%".
            return;
        }

        View currentCityItemView = (View) activity.viewCache.hotViews.get(Integer.parseInt(cityId));
        if (currentCityItemView != null) {
            FrameLayout flOP = (FrameLayout) currentCityItemView.findViewById(R.id.fl_op);
            // Each row's UpdateState comes from its fl_op tag, not from findCityState.
            UpdateState cityInfo = (UpdateState) flOP.getTag();
            cityInfo.percent = percent;

            if (percent != 100) {
                updateProgress(currentCityItemView, percent);
            } else {
                showLatestState(currentCityItemView);
                // The view switches to the latest look before the model is marked downloaded. For
                // the hot row, the lists themselves are not reshuffled here.
                markDownloaded(cityInfo);
            }
        }

        View downloadedItemView = (View) activity.viewCache.downloadedViews.get(Integer.parseInt(cityId));
        if (downloadedItemView != null) {
            FrameLayout flOP = (FrameLayout) downloadedItemView.findViewById(R.id.fl_op);
            UpdateState cityInfo = (UpdateState) flOP.getTag();
            cityInfo.percent = percent;

            if (percent != 100) {
                updateProgress(downloadedItemView, percent);
            } else {
                showLatestState(downloadedItemView);
                markDownloaded(cityInfo);
                // For downloaded and other-city rows, finishing also adds the city to the
                // downloaded list and removes it from the hot list through the activity.
                OfflineDataManageActivity.addDownloadedCityView(activity, cityInfo);
                OfflineDataManageActivity.removeHotCityView(activity, cityInfo);
            }
        }

        View otherItemView = (View) activity.viewCache.otherCityViews.get(Integer.parseInt(cityId));
        // 列表项不存在时直接更新城市数据
        if (otherItemView != null) {
            FrameLayout flOP = (FrameLayout) otherItemView.findViewById(R.id.fl_op);
            UpdateState cityInfo = (UpdateState) flOP.getTag();
            cityInfo.percent = percent;

            if (percent != 100) {
                updateProgress(otherItemView, percent);
            } else {
                showLatestState(otherItemView);
                markDownloaded(cityInfo);
                OfflineDataManageActivity.addDownloadedCityView(activity, cityInfo);
                OfflineDataManageActivity.removeHotCityView(activity, cityInfo);
            }
        } else {
            // Even with no other-city row on screen the model is updated, so the row shows the
            // right state when it is next bound. Values other than 100 only record percent.
            UpdateState cityInfo = OfflineDataManageActivity.findCityState(activity, Integer
                    .parseInt(cityId));
            // An id that findCityState does not know leaves the model unchanged, and the broadcast
            // then has no effect in this branch.
            if (cityInfo != null) {
                cityInfo.percent = percent;
                if (percent == 100) {
                    markDownloaded(cityInfo);
                    OfflineDataManageActivity.addDownloadedCityView(activity, cityInfo);
                    OfflineDataManageActivity.removeHotCityView(activity, cityInfo);
                }
            }
        }
    }
}
