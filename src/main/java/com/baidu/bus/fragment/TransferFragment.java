/*
 * Drives the transfer tab: start and end fields, a swap button, a submit button and an alarm strip
 * showing a step of the selected plan. Each end is held in static fields, either as a station
 * (PoiInfo) or as a point (GeoPoint2). transferMode tells onCreateView and the swap button how to
 * label the fields: 1 is station to station, 2 is point to station, 3 is station to point, and any
 * other value labels only a side that holds a point. Static methods reach the live fragment
 * through MainActivity's tab manager and do nothing when the tab or fragment is missing, and
 * onCreate resets all of this state.
 */
package com.baidu.bus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.activity.MainActivity;
import com.baidu.bus.activity.SearchTransferActivity;
import com.baidu.bus.activity.TabInfo;
import com.baidu.bus.activity.TransferActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseFragment;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.GeoPoint2;
import com.baidu.bus.widget.BusAppWidget;

/**
 * @ClassName TransferFragment.java
 * @Description 换乘Fragment
 */
public class TransferFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Static, so the mode outlives view recreation; onCreate sets it to -1.
     */
    private static int transferMode;

    /**
     * setStartPoint clears startStation when it sets the point, and the swap button exchanges the
     * point pair and the station pair together.
     */
    private static GeoPoint2 startPoint;
    private static GeoPoint2 endPoint;
    private static PoiInfo startStation;
    private static PoiInfo endStation;

    private TextView startView;
    private TextView terminalView;
    private ImageButton exchangeButton;
    private Button submitButton;
    private LinearLayout alarmLayout;
    private TextView alarmText;

    /**
     * Acts only when the transfer tab holds this fragment and no end point is set, so the location
     * never fills both ends. The start becomes a point, so startStation is cleared.
     */
    public static void setStartPoint(GeoPoint2 location) {
        TabInfo info;
        if (MainActivity.tabManager != null
                && (info = MainActivity.tabManager.getTranTab()) != null) {
            TransferFragment fragment = (TransferFragment) info.getFragment();
            if (fragment != null) {
                if (endPoint != null) {
                    return;
                }
                startPoint = location;
                startStation = null;
                // The start field shows the my-location label, not coordinates.
                fragment.startView
                        .setText(SearchTransferActivity.myLocationText());
            }
        }
    }

    public static void clearTransferInput() {
        TabInfo info;
        if (MainActivity.tabManager != null
                && (info = MainActivity.tabManager.getTranTab()) != null) {
            TransferFragment fragment = (TransferFragment) info.getFragment();
            if (fragment != null) {
                // Clears both ends in both forms along with the two fields, but leaves
                // transferMode unchanged.
                startStation = null;
                startPoint = null;
                endStation = null;
                endPoint = null;
                fragment.startView.setText(null);
                fragment.terminalView.setText(null);
            }
        }
    }

    /**
     * Fills an Intent for TransferActivity from state that activity keeps statically: a flag
     * saying whether a plan is selected and, for search types 1 to 3, the matching saved start and
     * end. Any other search type adds only the flag.
     */
    public static void putTransferExtras(Context context, Intent source) {
        source.setClass(context, TransferActivity.class);

        if (TransferActivity.getSelectedPlan() == null) {
            source.putExtra("is_enter_transfer_detail", false);
        } else {
            source.putExtra("is_enter_transfer_detail", true);
        }

        // Type 1 sends the saved start and end, type 2 the saved start point with the saved end,
        // and type 3 the saved start with the saved end point. The extra keys stay "start" and
        // "end" in every case.
        switch (TransferActivity.getPendingSearchType()) {
            case 1:
                source.putExtra("searchType", 1);
                source.putExtra("start", TransferActivity.getSavedStart());
                source.putExtra("end", TransferActivity.getSavedEnd());
                break;
            case 2:
                source.putExtra("searchType", 2);
                source.putExtra("start", TransferActivity.getSavedStartPoint());
                source.putExtra("end", TransferActivity.getSavedEnd());
                break;
            case 3:
                source.putExtra("searchType", 3);
                source.putExtra("start", TransferActivity.getSavedStart());
                source.putExtra("end", TransferActivity.getSavedEndPoint());
                break;
        }
    }

    /**
     * Lets code outside the fragment refresh the alarm strip of the live fragment.
     */
    public static void refreshAlarm() {
        TabInfo tabInfo;
        if (MainActivity.tabManager != null
                && (tabInfo = MainActivity.tabManager.getTranTab()) != null) {
            TransferFragment fragment = (TransferFragment) tabInfo.getFragment();
            if (fragment != null) {
                fragment.updateAlarm();
            }
        }
    }

    private void updateAlarm() {
        String alarm = "";
        boolean visible = false;
        if (App.isAlarmOn()
                && TransferActivity.getSelectedPlan() != null) {
            this.alarmLayout.setVisibility(View.VISIBLE);
            Transfer targetTransfer = TransferActivity.getSelectedPlan();
            int currentStep = targetTransfer.currentStep;
            if (targetTransfer.steps != null
                    && currentStep >= 0
                    && currentStep < targetTransfer.steps.size()
                    && !AppUtils.isBlank(((TransferStep) targetTransfer.steps.get(currentStep)).instruction)) {
                // Tags are stripped after the first blank check, so an instruction made only of
                // tags passes that check and is caught by the second one.
                alarm = ((TransferStep) targetTransfer.steps.get(currentStep)).instruction.replaceAll("<.+?>", "");
                if (!AppUtils.isBlank(alarm)) {
                    visible = true;
                    this.alarmText.setText(alarm);
                } else {
                    this.alarmLayout.setVisibility(View.INVISIBLE);
                    alarm = "";
                }
            } else if (targetTransfer.steps != null && targetTransfer.steps.size() > 0
                    && !AppUtils.isBlank(((TransferStep) targetTransfer.steps.get(0)).instruction)) {
                alarm = ((TransferStep) targetTransfer.steps.get(0)).instruction.replaceAll("<.+?>", "");
                if (!AppUtils.isBlank(alarm)) {
                    visible = true;
                    this.alarmText.setText(alarm);
                } else {
                    this.alarmLayout.setVisibility(View.INVISIBLE);
                    alarm = "";
                }
            } else {
                this.alarmLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            this.alarmLayout.setVisibility(View.INVISIBLE);
        }

        // Runs on every path, passing "" and false when nothing is shown, so the widget clears its
        // alarm as well.
        BusAppWidget.updateAlarm(getActivity(), alarm, visible);
    }

    /**
     * 打开搜索页面
     */
    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SearchTransferActivity.class);
        // This extra names the fragment as the caller, and the current start and end points go
        // along even when null.
        intent.putExtra("search_transfer_activity_from",
                "transfer_fragment");
        intent.putExtra("start_point", startPoint);
        intent.putExtra("end_point", endPoint);
        startActivity(intent);
    }

    public void resetInputs() {
        startView.setText("");
        terminalView.setText("");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        com.baidu.mobstat.StatService.onEvent(getActivity(), "119", getResources().getString(R.string.log_119));
    }

    @Override
    public void onClick(View view) {
        // Tapping either field or the submit button opens the same search screen; only the swap
        // button and the alarm strip act differently.
        if (view.equals(startView)) {
            openSearch();
        } else if (view.equals(terminalView)) {
            openSearch();
        } else if (view.equals(exchangeButton)) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "124", getResources().getString(R.string.log_124));
            // Stations and points are swapped as pairs, so each end keeps whichever form it had,
            // and then the fields are relabelled.
            PoiInfo stationHolder = startStation;
            startStation = endStation;
            endStation = stationHolder;

            GeoPoint2 pointHolder = startPoint;
            startPoint = endPoint;
            endPoint = pointHolder;

            // Modes 2 and 3 mirror each other, so a swap flips between them: point to station (2)
            // becomes station to point (3). Mode 1 stays station to station.
            switch (transferMode) {
                case 1:
                    startView.setText(startStation.name);
                    terminalView.setText(endStation.name);
                    submitButton.setEnabled(true);
                    break;
                case 2:
                    transferMode = 3;
                    startView.setText(startStation.name);
                    terminalView.setText(SearchTransferActivity.myLocationText());
                    submitButton.setEnabled(true);
                    break;
                case 3:
                    transferMode = 2;
                    startView.setText(SearchTransferActivity.myLocationText());
                    terminalView.setText(endStation.name);
                    submitButton.setEnabled(true);
                    break;
                default:
                    // Without a full pair, only the side holding a point is labelled as my
                    // location and the other field is cleared. With neither point set, both fields
                    // keep their text.
                    if (startPoint != null) {
                        startView.setText(SearchTransferActivity.myLocationText());
                        terminalView.setText(null);
                    } else if (endPoint != null) {
                        startView.setText(null);
                        terminalView.setText(SearchTransferActivity.myLocationText());
                    }
                    break;
            }
        } else if (view.equals(submitButton)) {
            openSearch();
        } else if (view.equals(alarmLayout)) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "125",
                    getResources().getString(R.string.log_125));
            Context context = getActivity();
            Intent intent = new Intent();
            // Reopens TransferActivity with the saved transfer search.
            TransferFragment.putTransferExtras(context, intent);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every new fragment instance wipes the static mode and both ends, so input from an
        // earlier instance does not carry over.
        transferMode = -1;
        startPoint = null;
        endPoint = null;
        startStation = null;
        endStation = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transfer, container, false);

        startView = (TextView) root
                .findViewById(R.id.txt_in_start_station);
        startView.setOnClickListener(this);
        terminalView = (TextView) root
                .findViewById(R.id.txt_in_terminal_station);
        terminalView.setOnClickListener(this);
        exchangeButton = (ImageButton) root
                .findViewById(R.id.exchange_imagebutton);
        exchangeButton.setOnClickListener(this);
        submitButton = (Button) root.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        alarmLayout = (LinearLayout) root.findViewById(R.id.alarm_layout);
        alarmLayout.setOnClickListener(this);
        alarmText = (TextView) root.findViewById(R.id.main_alarm_text);

        // Labels the freshly inflated fields from the static state, following the same mode rules
        // as the swap button.
        switch (transferMode) {
            case 1:
                startView.setText(startStation.name);
                terminalView.setText(endStation.name);
                submitButton.setEnabled(true);
                break;
            case 2:
                startView.setText(SearchTransferActivity.myLocationText());
                terminalView.setText(endStation.name);
                submitButton.setEnabled(true);
                break;
            case 3:
                startView.setText(startStation.name);
                terminalView.setText(SearchTransferActivity.myLocationText());
                submitButton.setEnabled(true);
                break;
            default:
                if (startPoint != null) {
                    startView.setText(SearchTransferActivity.myLocationText());
                    terminalView.setText(null);
                } else if (endPoint != null) {
                    startView.setText(null);
                    terminalView.setText(SearchTransferActivity.myLocationText());
                }
                break;
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the alarm strip each time the fragment resumes.
        updateAlarm();
    }
}
