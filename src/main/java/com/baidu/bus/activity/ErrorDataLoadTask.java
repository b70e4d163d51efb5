/*
 * Builds the grouped error options that ReportErrorActivity shows, from intent extras chosen by a
 * kind string passed to execute. onPreExecute shows a loading popup. doInBackground builds
 * LineInfo groups of OptionItem rows and stores them in activity.items. onPostExecute posts a
 * PostExecuteDismiss for the popup, then either reports an empty result or attaches the activity's
 * adapter. Every option is created unselected and not enabled, and its count marks it as a line
 * option (1) or a station option (2), which the adapter's click counters rely on.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.baidu.bus.R;
import com.baidu.bus.route.LineInfo;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.route.OptionItem;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.TransferResult;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class ErrorDataLoadTask extends AsyncTask {
    /**
     * Loading popup set in onPreExecute; the posted dismiss runnables read it and clear it.
     */
    PopupWindow popup;
    final ReportErrorActivity activity;

    ErrorDataLoadTask(final ReportErrorActivity reportErrorActivity) {
        this.activity = reportErrorActivity;
    }

    /**
     * Appends a fixed suffix character unless the name already ends with it, so a plain name gains
     * it once and a name already ending in it is returned as is.
     */
    private static String withStationSuffix(final String name) {
        String value = name;
        if (!name.endsWith("\u7ad9")) {
            value += "\u7ad9";
        }
        return value;
    }

    /**
     * Builds two groups from the TransferResult extra: group 0 holds line options and group 1
     * holds station options, an order ErrorSubmitTask relies on. The start (or my-location)
     * station comes first, then each step adds its toStation. Example: start A, step 1 to B with
     * parts [L1], step 2 to C with no parts gives stations A, B, C and line options "A lacks L1"
     * and "B lacks L1". A missing or wrong-typed extra returns an empty list and leaves
     * activity.items unchanged.
     */
    private List buildTransferErrorList() {
        List list = new ArrayList();
        Intent intent = this.activity.getIntent();
        Serializable extra = intent.getSerializableExtra("dataTransfer");
        if(extra != null && extra instanceof TransferResult) {
            TransferResult result = (TransferResult) extra;
            LineInfo group = new LineInfo();
            group.title = activity.getString(R.string.error_line);
            List lineGroup = new ArrayList();
            group.items = lineGroup;
            list.add(group);
            LineInfo stationInfo = new LineInfo();
            stationInfo.title = activity.getString(R.string.error_station);
            List stationGroup = new ArrayList();
            stationInfo.items = stationGroup; 
            list.add(stationInfo);
            PoiInfo start = result.start;
            OptionItem errorItem = new OptionItem();
            errorItem.count = 2;
            // Types 1 and 3 label the first station by the start name and type 2 by the
            // my-location string; any other type leaves the label unset but still adds the item.
            switch(result.type) {
            case 1:
            case 3:
                errorItem.label = withStationSuffix(start.name)
                        + activity.getString(R.string.has_error);
                break;
            case 2:
                errorItem.label = activity.getString(R.string.search_transfer_mylocation) +
                        activity.getString(R.string.has_error);
                break;
            default:
                break;
            }
            errorItem.selected = false;
            errorItem.enabled = false;
            stationGroup.add(errorItem);
            
            List steps = result.steps;
            // activity.items holds the returned groups, with or without steps.
            if(steps != null && steps.size() > 0) {
                PoiInfo prev = start;
                for(int i = 0; i < steps.size(); i ++) {
                    TransferStep step = (TransferStep) steps.get(i);
                    // Steps without a toStation add nothing and leave prev unchanged.
                    if(step.toStation != null) {
                        final List stepParts = step.parts;
                        if(stepParts != null && stepParts.size() > 0) {
                            OptionItem stepStationItem = new OptionItem();
                            stepStationItem.count = 2;
                            stepStationItem.label = withStationSuffix(step.toStation.name)
                                    + activity.getString(R.string.has_error);
                            stepStationItem.selected = false;
                            stepStationItem.enabled = false;
                            stationGroup.add(stepStationItem);
                            
                            // each line of the step may be missing at the previous or this station
                            for(int j = 0; j < stepParts.size(); j ++) {
                                LinePart part = (LinePart) stepParts.get(j);
                                OptionItem prevLineItem = new OptionItem();
                                prevLineItem.count = 1;
                                // prev is null for a trip from my location (type 2).
                                prevLineItem.label = (prev == null ? activity.getString(R.string.search_transfer_mylocation)
                                        : withStationSuffix(prev.name)) +
                                        activity.getString(R.string.donot_have) + part.name;
                                prevLineItem.selected = false;
                                prevLineItem.enabled = false;
                                lineGroup.add(prevLineItem);
                                
                                OptionItem stepLineItem = new OptionItem();
                                stepLineItem.count = 1;
                                stepLineItem.label = withStationSuffix(step.toStation.name) +
                                        activity.getString(R.string.donot_have) + part.name;
                                stepLineItem.selected = false;
                                stepLineItem.enabled = false;
                                lineGroup.add(stepLineItem);
                            }
                            
                            // The station just reached becomes the previous station for the next
                            // step's line options.
                            prev = step.toStation;
                        } else {
                            // A step without parts still advances prev, but adds a station option
                            // only when its name differs from the start name and does not contain
                            // a fixed marker string.
                            prev = step.toStation;
                            if(start != null && !step.toStation.name.equals(start.name)
                                   && !step.toStation.name.contains("\u7ec8\u70b9")) {
                                OptionItem stationItem = new OptionItem();
                                stationItem.count = 2;
                                stationItem.label = withStationSuffix(step.toStation.name)
                                        + activity.getString(R.string.has_error);
                                stationItem.selected = false;
                                stationItem.enabled = false;
                                stationGroup.add(stationItem);
                            }
                        }
                    }
                }
            }
            activity.items = list;
        } 
        return list;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        Object obj = null;
        String[] parameters = (String[]) params;
        if (parameters == null || parameters.length <= 0
                || parameters[0] == null) {
            return null;
        }

        String kind = parameters[0];
        // Station kind: one group of two station options (count 2) built from the dataStationName
        // extra.
        if ("errorStation".equals(kind)) {
            List list = new ArrayList();
            Intent intent = this.activity.getIntent();
            String stationName = intent.getStringExtra("dataStationName");
            // obj is the list even when nothing is added, so an empty station name yields an empty
            // list and activity.items keeps its old value.
            obj = list;
            if (!TextUtils.isEmpty(stationName)) {
                LineInfo group = new LineInfo();
                group.title = activity
                        .getString(R.string.error_station);
                List lineGroup = new ArrayList();
                group.items = lineGroup;

                OptionItem lineItem = new OptionItem();
                lineItem.count = 2;
                lineItem.label = stationName
                        + activity
                                .getString(R.string.error_station_location);
                lineItem.selected = false;
                lineItem.enabled = false;
                lineGroup.add(lineItem);

                OptionItem timeItem = new OptionItem();
                timeItem.count = 2;
                timeItem.label = stationName
                        + activity.getString(R.string.error_station_passby);
                timeItem.selected = false;
                timeItem.enabled = false;
                lineGroup.add(timeItem);

                list.add(group);
                activity.items = list;
            }
        } else if ("errorLine".equals(kind)) {
            List list = new ArrayList();
            obj = list;
            Intent intent = this.activity.getIntent();
            String lineName = intent.getStringExtra("dataLineName");
            if (!TextUtils.isEmpty(lineName)) {
                LineInfo group = new LineInfo();
                group.title = activity
                        .getString(R.string.error_line);
                List lineGroup = new ArrayList();
                group.items = lineGroup;

                OptionItem lineItem = new OptionItem();
                lineItem.count = 1;
                lineItem.label = lineName
                        + activity.getString(R.string.error_line_passby);
                lineItem.selected = false;
                lineItem.enabled = false;
                lineGroup.add(lineItem);

                OptionItem timeItem = new OptionItem();
                timeItem.count = 1;
                timeItem.label = lineName
                        + activity.getString(R.string.error_line_time);
                timeItem.selected = false;
                timeItem.enabled = false;
                lineGroup.add(timeItem);

                list.add(group);
                activity.items = list;
            }
        } else if ("errorTransfer".equals(kind)) {
            obj = buildTransferErrorList();
        }

        return obj;
    }

    @Override
    protected void onCancelled() {
        if (popup != null) {
            activity.getWindow().getDecorView()
                    .post(new CancelDismiss(this));
        }
    }

    @Override
    protected void onPostExecute(final Object arg) {
        // The result is a List or null; both null and empty call activity.onErrorTypeEmpty() and
        // skip attaching the adapter.
        List errors = (List) arg;

        // The dismiss is posted to the decor view rather than done inline, and the runnable skips
        // it if the activity is finishing.
        if (popup != null) {
            activity.getWindow()
                    .getDecorView()
                    .post(new PostExecuteDismiss(this));
        }

        if (errors == null || errors.isEmpty()) {
            activity.onErrorTypeEmpty();
            return;
        }

        // The adapter is attached only after a non-empty list, which each branch has already
        // stored in activity.items, so the adapter's first reads find data.
        activity.errorList.setAdapter(activity.errorAdapter);
        activity.errorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPreExecute() {
        popup = AppUtils.showLoadingPopup(activity,
                null, 1);
    }
}
