/*
 * Keeps the app's data-source choice, stored through App.getDataManager() as "online" or
 * "offline", and decides whether a screen may query given that choice and network availability.
 * checkDataSource and promptGoOnline branch on the calling activity's type. When an online query
 * cannot proceed, checkDataSource shows a toast or, unless the stored cancel date matches the
 * current date, an OfflineSwitchDialog whose confirm starts OfflineDataLoadTask. promptGoOnline
 * offers the reverse switch through a CustomDialog whose confirm calls refreshForOnline, which
 * closes the offline database and sets the mode back to online. Any other stored value counts as
 * neither mode, which isBlank reports.
 */
package com.baidu.bus.network2;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.activity.LineDetailActivity;
import com.baidu.bus.activity.SearchLineActivity;
import com.baidu.bus.activity.SearchStationActivity;
import com.baidu.bus.activity.SearchTransferActivity;
import com.baidu.bus.activity.StationDetailActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.network.NetworkStatus;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.util.AppUtils;
import com.baidu.mobstat.StatService;

public final class OfflineMode {
    public static int pendingMode = -1;
    /** 线路详情的数据源 */
    public static final int LINE_DETAIL = 2;

    /**
     * Returns at once. The outcome is handled in OfflineDataLoadTask.onPostExecute, and
     * AsyncTask.execute has to be called from the UI thread.
     */
    public static void startLoadingOfflineData(Activity act) {
        new OfflineDataLoadTask(act).execute(new Void[0]);
    }

    /**
     * The match is exact and case-sensitive against the stored string.
     */
    public static boolean isOnline() {
        return App.getDataManager().getLastDataSource().equals(
            "online");
    }

    /**
     * 尚未选择数据源（既非在线也非离线）
     */
    public static boolean isBlank() {
        return !isOnline() && !isOffline();
    }

    /**
     * Returns whether the calling screen may run a query for the given dataSource code, showing a
     * toast or the offline prompt when it may not. What the code means depends on the activity
     * type: SearchTransferActivity treats 3 specially, StationDetailActivity accepts only 1 or 2,
     * and LineDetailActivity uses it only to choose the toast text.
     */
    public static boolean checkDataSource(Activity activity, int dataSource) {
        boolean result = false;

        if (activity instanceof SearchTransferActivity) {
            // Code 3 needs a network only in online mode. Any other code passes with a network or
            // in offline mode; otherwise it logs event 140 and offers the switch to offline.
            if (dataSource == 3) {
                if (isOnline()) {
                    if (!NetworkStatus.isNetworkAvailable()) {
                        AppUtils.showToast(activity, activity.getString(R.string.datasource_not_available_search_transfer_1), Toast.LENGTH_SHORT);
                        result = false;
                    } else {
                        result = true;
                    }
                } else {
                    result = true;
                }
            } else {
                if (NetworkStatus.isNetworkAvailable() ||
                    isOffline()) {
                    result = true;
                } else {
                    StatService.onEvent(App.getContext(), "140", App.getContext()
                        .getResources().getString(R.string.log_140));
                    String currentTime = AppUtils.getCurrentDate();

                    String dismisTime = App.getDataManager().getLastCancelChangeToOffline();
                    // A cancel stored by OfflineCancelListener silences the dialog until
                    // getCurrentDate returns a different value. If the stored value is null,
                    // equals returns false and the dialog shows. The result is false either way.
                    boolean equals = currentTime.equals(dismisTime);

                    if (!equals) {
                        new OfflineSwitchDialog(activity).show();
                    }

                    result = false;
                }
            }
        } else if (activity instanceof StationDetailActivity) {
            // Code 2 needs a network only in online mode, and code 1 needs a network in either
            // mode. Any other code is refused without a toast.
            if (dataSource == 2) {
                if (isOnline()) {
                    if (!NetworkStatus.isNetworkAvailable()) {
                        AppUtils.showToast(activity, activity.getString(R.string.datasource_not_available_station_detail_1), Toast.LENGTH_SHORT);
                        result = false;
                    } else {
                        result = true;
                    }
                } else {
                    result = true;
                }
            } else if (dataSource == 1) {
                if (NetworkStatus.isNetworkAvailable()) {
                    result = true;
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.datasource_not_available_station_detail_2), Toast.LENGTH_SHORT);
                    result = false;
                }
            } else {
                result = false;
            }
        } else if (activity instanceof LineDetailActivity) {

            // Offline or blank mode always passes. Online mode needs a network, and dataSource
            // only selects the toast, with no toast for codes other than 1 and 2.
            if (isOnline()) {
                if (NetworkStatus.isNetworkAvailable()) {
                    result = true;
                } else {
                    if (dataSource == 1) {
                        AppUtils.showToast(activity, activity.getString(R.string.datasource_not_available_line_detail_1), Toast.LENGTH_SHORT);
                    } else if (dataSource == 2) {
                        AppUtils.showToast(activity, activity.getString(R.string.datasource_not_available_line_detail_2), Toast.LENGTH_SHORT);
                    }
                    result = false;
                }
            } else {
                result = true;
            }
        } else {
            // Other screens need a network in online mode and otherwise get the same offline
            // prompt as above. Outside online mode the result is true whether or not the network
            // is up.
            if (isOnline()) {
                if (NetworkStatus.isNetworkAvailable()) {
                    result = true;
                } else {
                    StatService.onEvent(App.getContext(), "140", App.getContext()
                            .getResources().getString(R.string.log_140));
                    String currentTime = AppUtils.getCurrentDate();
                    String dismisTime = App.getDataManager().getLastCancelChangeToOffline();

                    boolean equals = currentTime.equals(dismisTime);
                    if (!equals) {
                        new OfflineSwitchDialog(activity).show();
                    }
                    result = false;
                }
            } else {
                if (NetworkStatus.isNetworkAvailable()) {
                    result = true;
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 若当前为离线模式，关闭离线数据并刷新界面转为在线模式
     *
     * @param activity 用户当前activity
     */
    public static void refreshForOnline(Activity activity) {
        // Does nothing unless the mode is offline. If closing the database fails, the mode stays
        // offline and no screen is refreshed.
        if (isOffline()) {
            boolean resultStatus = OfflineDataController.getInstance().closeDatabase();
            if (resultStatus) {
                setOnline();
                if (activity instanceof SearchTransferActivity) {
                    ((SearchTransferActivity)activity).restoreFocus();
                } else if (activity instanceof SearchStationActivity) {
                    ((SearchStationActivity)activity).resetQueryText();
                } else if (activity instanceof SearchLineActivity) {
                    ((SearchLineActivity)activity).resetQueryText();
                }
            }
        }
    }


    public static boolean isOffline() {
        return App.getDataManager().getLastDataSource().equals(
            "offline");
    }

    public static void setOnline() {
        App.getDataManager().setLastDataSource(
                "online");
    }

    /**
     *
     * 检查当前网和切换的目标网络是否合适，不合适的话会给出提示，用户也可提示切换目标网络
     **/
    public static boolean promptGoOnline(Activity activity) {
        // Returns true for SearchTransferActivity only without a network and outside online mode.
        // For other screens it returns true only outside online mode with a network available, and
        // the dialog shows only when the activity is non-null.
        boolean result;

        // This branch never shows a dialog; offline and blank modes both count as not online.
        if (activity instanceof SearchTransferActivity) {
            if (NetworkStatus.isNetworkAvailable()) {
                if (isOnline()) {
                }
                result = false;
            } else {
                if (isOnline()) {
                    result = false;
                } else {
                    result = true;
                }
            }
        } else {
            // Other screens in online mode always get false.
            if (isOnline()) {
                if (NetworkStatus.isNetworkAvailable()) {
                    result = false;
                } else {
                    result = false;
                }
            } else {
                // Not online but with a network available: logs event 141 and offers switching
                // back to online.
                if (NetworkStatus.isNetworkAvailable()) {
                    StatService.onEvent(App.getContext(), "141", App.getContext()
                        .getResources().getString(R.string.log_141));
                    // The prompt only carries the activity to OnlineConfirmListener.
                    OnlineSwitchPrompt prompt = new OnlineSwitchPrompt(activity);
                    if (prompt.activity != null) {
                        final CustomDialog confirmDialog = new CustomDialog(
                            prompt.activity,
                            App.getContext()
                                .getString(
                                    R.string.change_to_online_title),
                            App.getContext()
                                .getString(
                                    R.string.change_to_online_desc),
                            -1,
                            App.getContext().getString(R.string.confirm),
                            App.getContext().getString(R.string.cancel));
                        // Only the left (confirm) button gets a listener here.
                        confirmDialog.setLeftClickListener(new OnlineConfirmListener(prompt, confirmDialog));
                        confirmDialog.show();
                    }

                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    public static void setOffline() {
        App.getDataManager().setLastDataSource(
                "offline");
    }
}
