/*
 * Shows public-transport transfer plans between a start and an end, each a station (PoiInfo) or a
 * coordinate (GeoPoint2), with searchType 1 for station to station, 2 for coordinate to station
 * and 3 for station to coordinate. onCreate reads the endpoints from the Intent. It then either
 * lists plans through searchTransfer and a TransferController built around the handler, or opens
 * the detail view of the statically held selected plan. showDetail builds the detail pane once,
 * refills it for each plan and queues a delayed handler message; goBack posts the same message
 * code and onDestroy removes pending ones. Static fields keep the selected plan, the saved
 * endpoints and an index cache across instances, which isSameRoute, isAlarmPlan and
 * restoreAlarmIndex consult to mark the plan that carries the station alarm.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseActivity;
import com.baidu.bus.dialog.TransferDetailAdapter;
import com.baidu.bus.dialog.TransferGroupAdapter;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.AlarmController;
import com.baidu.bus.query.TransferController;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferResult;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.GeoPoint2;
import com.baidu.bus.util.Logger;
import com.baidu.bus.widget.BusAppWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also the click listener for the title bar's left button; every other listener is a separate
 * class given this activity.
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plan used by the detail view when it is opened from a notification or the widget; static so
     * it outlives any one instance, and setSelectedPlan resets its currentStep on storing.
     */
    private static Transfer selectedPlan = null;

    /**
     * Start station that isSameRoute compares by id with the current start station; it is set only
     * from outside, through setSavedStart.
     */
    private static PoiInfo savedStart = null;

    /**
     * End station that isSameRoute compares by id with the current end station; set through
     * setSavedEnd.
     */
    private static PoiInfo savedEnd = null;

    /**
     * Stored and returned by the static accessors only; no method in this class reads it
     * otherwise.
     */
    private static GeoPoint2 savedStartPoint = null;

    private static GeoPoint2 savedEndPoint = null;

    /**
     * Search type stored through setPendingSearchType and read back only through its getter;
     * nothing else here uses it.
     */
    private static int pendingSearchType = 0;

    /**
     * Maps a route key string to the Integer index of the alarmed plan; restoreAlarmIndex reads it
     * with keys in the routeKey form, and all instances share this one raw HashMap.
     */
    static Map indexCache = new HashMap();

    /**
     * 1 means station to station, 2 coordinate to station, 3 station to coordinate; any other
     * value leaves the endpoints unset and onCreate rejects the intent.
     */
    public int searchType;

    /**
     * After a successful onCreate exactly two of these four endpoints are non-null, the pair
     * matching searchType; the other two are set to null explicitly.
     */
    PoiInfo startStation;

    PoiInfo endStation;

    GeoPoint2 startPoint;

    GeoPoint2 endPoint;

    private ExpandableListView detailList;

    private RelativeLayout detailLayout;

    private RelativeLayout detailHeader;

    private RelativeLayout detailFooter;

    private CheckBox alarmCheckBox;

    PopupWindow loadingPopup;

    /**
     * Wrapped with Collections.synchronizedList, so each single call locks the list;
     * searchTransfer clears it and hands it to listAdapter, and showDetail reads plans from it by
     * group index.
     */
    List results = Collections.synchronizedList(new ArrayList());

    private ExpandableListView resultList;

    TransferGroupAdapter listAdapter;

    TransferDetailAdapter detailAdapter;

    ImageView noLineImage;

    /**
     * Index of the plan carrying the station alarm, or -1 for none; restoreAlarmIndex sets it from
     * indexCache, and showDetail and isAlarmPlan compare it with a plan's index.
     */
    int alarmPlanIndex = -1;

    public static Transfer getSelectedPlan() {

        return selectedPlan;
    }

    /**
     * Null becomes an empty string, names of up to 6 characters stay as they are, longer ones keep
     * 6 characters plus an ellipsis, so "Central Station" gives "Centra...". The list header uses
     * this; the detail title cuts at 5 characters instead.
     */
    private static String abbreviate(String s) {

        String res = s == null ? "" : s.length() <= 6 ?
                s : (s.substring(0, 6) + "...");

        return res;
    }

    public static void setPendingSearchType(int _searchType) {

        pendingSearchType = _searchType;
    }

    private TransferController searcher;

    /**
     * Built at construction with this activity, so it already exists when onCreate attaches it to
     * resultList.
     */
    ExpandableListView.OnGroupClickListener groupClickListener = new TransferGroupClickListener(this);

    private AlarmRemindReceiver alarmReceiver;

    /**
     * True when the intent asked to open straight into the detail view; goBack then finishes the
     * activity instead of returning to a result list that was never built.
     */
    private boolean isDetailEntry = false;

    /**
     * Shows the detail pane for one plan, taken from results by planIndex or, when
     * bFromNotification is true, from the static selectedPlan. It builds the pane on first use,
     * sets the alarm checkbox, refills adapter, footer, header and title, hides the result list
     * and asks for station details of the plan's current parts.
     */
    @SuppressWarnings("unchecked")
    final void showDetail(int planIndex, boolean bFromNotification) {

        // Lazy setup runs only once. Header and footer are added before any setAdapter call, which
        // ListView requires on older Android versions.
        if (this.detailLayout == null) {
            setupTitleBar();
            this.detailLayout = (RelativeLayout) findViewById(R.id.transfer_detail_relativelayout);
            this.detailList = (ExpandableListView) this.detailLayout.findViewById(
                    R.id.transfer_detail_expandablelistview);
            LayoutInflater inflater = LayoutInflater.from(this);
            this.detailHeader = (RelativeLayout) inflater.inflate(R.layout.transfer_detail_header, null);
            this.detailList.addHeaderView(this.detailHeader);
            this.detailFooter = (RelativeLayout) inflater.inflate(R.layout.transfer_detail_item_group_footer, null);
            // The footer is the terminal row: its icon shows the terminal image and its
            // other-lines text is hidden.
            ImageView statusIcon = (ImageView) detailFooter
                    .findViewById(R.id.transfer_detail_station_icon_imageview);
            statusIcon.setBackgroundResource(R.color.transfer_item_bg);
            statusIcon.setImageResource(R.drawable.transer_detail_terminal);
            TextView tvCurrentStation = (TextView) detailFooter
                    .findViewById(R.id.transfer_detail_otherlines_textview);
            tvCurrentStation.setVisibility(View.GONE);
            this.detailList.addFooterView(this.detailFooter);

            // Both listeners were built with this activity at construction; detailClickListener
            // serves all three buttons, which it tells apart itself.
            this.detailList.setOnGroupClickListener(this.detailGroupClickListener);
            this.detailList.bringToFront();

            Button response = (Button) this.detailLayout.findViewById(R.id.btn_response_transfer_child);
            this.alarmCheckBox = (CheckBox) this.detailLayout.findViewById(R.id.btn_alarm_transfer_child);
            Button sms = (Button) this.detailLayout.findViewById(R.id.btn_SMS_transfer_child);

            response.setOnClickListener(this.detailClickListener);
            this.alarmCheckBox.setOnClickListener(this.detailClickListener);
            sms.setOnClickListener(this.detailClickListener);
        }
        this.detailLayout.setVisibility(View.VISIBLE);
        Transfer plan = null;
        // The notification path has no results list, so a missing selectedPlan ends the method
        // right after the layout is made visible, before the checkbox, title or requests are
        // touched.
        if (bFromNotification) {
            plan = TransferActivity.selectedPlan;
            if (plan == null) {
                return;
            }
            // From a notification the plan's planIndex stands in as its index, the same value
            // isAlarmPlan compares with alarmPlanIndex, so the alarm checkbox below matches the
            // plan that was scheduled. The planIndex argument is ignored on this path.
            planIndex = plan.planIndex;
        } else if (planIndex >= 0 && planIndex <= this.results.size() - 1) {
            // An index outside the list leaves plan null: the title and checkbox are still set,
            // but the adapter, footer and header keep their earlier contents.
            plan = (Transfer) this.results.get(planIndex);
        }
        if (this.alarmCheckBox != null) {
            CheckBox box = this.alarmCheckBox;
            // Checked only if the alarm is on and this plan's index equals alarmPlanIndex: with
            // alarmPlanIndex 2, opening plan 2 shows the done text in white, opening plan 1 the
            // plain remind text in black.
            if (!App.isAlarmOn() || planIndex != this.alarmPlanIndex){
                box.setText(R.string.station_remind);
                box.setTextColor(this.getResources().getColor(R.color.black));
                box.setChecked(false);
            } else {
                box.setText(R.string.set_alarm_done);
                box.setTextColor(this.getResources().getColor(R.color.white));
                box.setChecked(true);
            }
        }
        if (plan != null) {
            detailAdapter = new TransferDetailAdapter(this, plan, searchType);
            detailList.setAdapter(detailAdapter);
            ImageView statusIcon = (ImageView) this.detailFooter
                    .findViewById(R.id.transfer_detail_station_icon_imageview);
            TextView endStationName = (TextView) this.detailFooter.findViewById(R.id.transfer_detail_station_name_textview);

            // The terminal icon's background takes the adapter's last group colour, so the footer
            // matches the final group above it.
            statusIcon.setBackgroundColor(detailAdapter.getLastGroupColor());
            statusIcon.setImageResource(R.drawable.transer_detail_terminal);

            String name = "";

            // Footer name: type 3 ends at the user's location, types 1 and 2 at endStation; any
            // other type leaves it blank.
            switch (searchType) {
                case 3:
                    name = getString(R.string.search_transfer_mylocation);
                    break;
                case 2:
                case 1:
                    name = endStation.name;
                    break;
                default:
                    break;
            }
            endStationName.setText(name);

            TextView distanceInfo = (TextView)this.detailHeader
                    .findViewById(R.id.transfer_time_distance_textview);
            // The header joins duration and distance with a slash, for example "35 min/8 km" when
            // the plan's texts hold those values.
            distanceInfo.setText(plan.durationText + "/" + plan.distanceText);

        }

        // The title reads start name, arrow icon, end name; the arrow is an ImageSpan laid over
        // one placeholder character.
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
        // Icon height in pixels when there is no title view; otherwise the title's text size is
        // used, so the arrow matches the text height.
        int height = 26;

        if(this.titleText != null){
            height = (int)this.titleText.getTextSize();
        }
        Drawable drawable = getResources().getDrawable(R.drawable.icon_arraw_right);
        Bitmap bitmap = null;
        // A plain bitmap drawable is used as is. A nine-patch is drawn into a new bitmap of its
        // intrinsic width and the title height, falling back to its intrinsic height when that
        // height is not positive. Translucent drawables get ARGB_8888, opaque ones the smaller
        // RGB_565.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            if(height <= 0 ){
                height = drawable.getIntrinsicHeight();
            }
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), height);
            drawable.draw(canvas);
        }
        ImageSpan imageSpan = null;
        // Drawables of any other type produce no bitmap and are spanned directly.
        if (bitmap == null) {
            imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        } else {
            // Tagging the bitmap with the display density keeps ImageSpan from scaling it as if it
            // were a default-density image.
            bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
            imageSpan = new ImageSpan(this, bitmap, ImageSpan.ALIGN_BASELINE);
        }

        // Names longer than 5 characters are cut to 5 plus an ellipsis, so "Central Station"
        // becomes "Centr...". If a required name is blank, both sides stay a single space.
        String brokenStart = " ";
        String brokenEnd = " ";
        switch (searchType) {

            case 3:
                if (!(AppUtils.isBlank(startStation.name))) {
                    brokenStart = startStation.name.length() > 5 ?
                            startStation.name.substring(0, 5) + "..." : startStation.name;
                    brokenEnd = getString(R.string.search_transfer_mylocation);
                }
                break;
            case 2:
                if (!(AppUtils.isBlank(endStation.name))) {
                    brokenStart = getString(R.string.search_transfer_mylocation);
                    brokenEnd = endStation.name.length() > 5 ?
                            endStation.name.substring(0, 5) + "..." : endStation.name;

                }
                break;
            case 1:
                if (!AppUtils.isBlank(startStation.name)
                        && !AppUtils.isBlank(endStation.name)) {
                    brokenStart = startStation.name.length() > 5 ?
                            startStation.name.substring(0, 5) + "..." : startStation.name;
                    brokenEnd = endStation.name.length() > 5 ?
                            endStation.name.substring(0, 5) + "..." : endStation.name;
                }
                break;
            default:
                break;
        }

        // The "#" is appended last so that length minus one addresses it, and the span covers
        // exactly that character: "Centr...#Zoo" is displayed with the arrow in place of the "#".
        titleBuilder.append(brokenStart + "#");
        titleBuilder.setSpan(imageSpan, titleBuilder.length() - 1,
                titleBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBuilder.append(brokenEnd);
        titleText.setText(titleBuilder);
        detailLayout.bringToFront();
        // Looked up here because the notification path never runs the list setup in onCreate that
        // assigns resultList.
        resultList = (ExpandableListView) findViewById(R.id.explist_transfer_detail);
        resultList.setVisibility(View.GONE);

        // The guide appears only once: its flag is cleared before it is shown.
        if (App.getDataManager().isShowTransferDetailAlarmGuide()) {
            App.getDataManager().disableTransferDetailAlarmGuide();
            AppUtils.showAlarmGuide(this);
        }
        // Runs even for a null plan, in which case updateTransferLines returns without a request.
        // Removing pending messages with this code first keeps a single delayed message queued
        // however often the detail is reopened.
        this.updateTransferLines(plan);
        // The handler refreshes the lines every 10 s from here on; goBack stops it.
        this.handler.removeMessages(-22295057);
        this.handler.sendEmptyMessageDelayed(-22295057, 10000L);
    }

    /**
     * Opens the walking map with the two coordinates as the double extras start_x, start_y, end_x
     * and end_y; without a network it only shows a toast. The statistics event is recorded in both
     * cases.
     */
    static void showWalkMap(TransferActivity activity, double startX, double startY, double endX, double endY) {
        com.baidu.mobstat.StatService.onEvent(activity, "122", activity.getResources().getString(R.string.log_122));
        if (!App.getInstance().isNetworkAvailable()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.net_error_can_not_goto_map),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, WalkMapActivity.class);
            intent.putExtra("start_x", startX);
            intent.putExtra("start_y", startY);
            intent.putExtra("end_x", endX);
            intent.putExtra("end_y", endY);
            activity.startActivity(intent);
        }
    }

    static void showPlanDetail(TransferActivity activity, int planIndex) {
        activity.showDetail(planIndex, false);
    }

    /**
     * Wraps the plan with the current endpoints, its steps and searchType, and starts
     * ReportErrorActivity with the errorTransfer type. For types 2 and 3 one of the two stations
     * is null and is passed on as null.
     */
    static void reportError(TransferActivity activity, Transfer plan) {
        TransferResult report = new TransferResult(plan);
        PoiInfo start = activity.startStation;
        PoiInfo end = activity.endStation;
        report.start = start;
        report.end = end;
        report.steps = plan.steps;
        report.type = activity.searchType;
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), ReportErrorActivity.class);
        intent.putExtra("errorType", "errorTransfer");
        intent.putExtra("dataTransfer", report);
        activity.startActivity(intent);
    }

    public static void setSavedStart(PoiInfo start) {

        savedStart = start;
    }

    /**
     * currentStep is set to -1 on every non-null plan stored, whatever value it held before.
     */
    public static void setSelectedPlan(Transfer _selectedPlan) {

        selectedPlan = _selectedPlan;

        if(selectedPlan != null){
            selectedPlan.currentStep = -1;
        }
    }

    public static void setSavedStartPoint(GeoPoint2 p) {

        savedStartPoint = p;
    }

    /**
     * Looks up the alarmed plan index for this route in indexCache. Type 1 joins the two ids as
     * strings, "A1" and "B2" giving "A1B2". Type 2 first adds longitude and latitude as doubles,
     * then appends the end id. Type 3 appends longitude and latitude separately, so id "P7" with
     * 116.4 and 39.9 gives "P7116.439.9". A hit sets alarmPlanIndex, a miss or an unknown type
     * sets -1, and a missing endpoint field returns leaving it unchanged.
     */
    @SuppressWarnings("unchecked")
    private void restoreAlarmIndex(Serializable s, Serializable e, int type) {

        Integer index = null;

        switch (type) {
            case 1:
                // The guard checks the fields onCreate has just set, while the key is built from
                // the arguments; onCreate passes the very objects it stored.
                if (startStation != null && endStation != null) {
                    PoiInfo startPoi = (PoiInfo)s;
                    PoiInfo endPoi = (PoiInfo)e;
                    String key = "" + startPoi.id + endPoi.id;
                    index = (Integer)indexCache.get(key);
                    if(index != null){
                        this.alarmPlanIndex = index.intValue();
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 2:
                if (startPoint != null && endStation != null) {
                    GeoPoint2 startPos = (GeoPoint2)s;
                    PoiInfo endPoi = (PoiInfo)e;
                    String key = "" + (startPos.longitude + startPos.latitude) + endPoi.id;
                    index = (Integer)indexCache.get(key);
                    if(index != null){
                        this.alarmPlanIndex = index.intValue();
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 3:
                if (startStation != null && endPoint != null) {
                    PoiInfo startPoi = (PoiInfo)s;
                    GeoPoint2 endPos = (GeoPoint2)e;
                    String key = "" + startPoi.id + endPos.longitude + endPos.latitude;
                    index = (Integer)indexCache.get(key);
                    if(index != null){
                        this.alarmPlanIndex = index.intValue();
                        return;
                    }
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        this.alarmPlanIndex = -1;
    }

    /**
     * The indexCache key of the current route, in the form restoreAlarmIndex reads.
     */
    final String routeKey() {
        // Each case reads its two endpoint fields with no null check, so it expects the pair that
        // a successful onCreate set for this searchType.
        switch (searchType) {
            case 1:
                return "" + startStation.id + endStation.id;
            case 2:
                return "" + (startPoint.longitude + startPoint.latitude) + endStation.id;
            case 3:
                return "" + startStation.id + endPoint.longitude + endPoint.latitude;
            default:
                return "";
        }
    }

    // Whether the start and the end resolve to the same location
    static boolean isSamePosition(PoiInfo start, PoiInfo end, GeoPoint2 startPos, GeoPoint2 endPos) {
        // Both sides need a station or a coordinate, otherwise the result is false. Each station
        // is turned into a coordinate from its longitude and latitude and takes precedence over a
        // coordinate given for the same side. The two points are then compared with isNear.
        boolean ret = false;
        if ((start != null || startPos != null) && (end != null || endPos != null)) {
            GeoPoint2 emptyStart = new GeoPoint2();
            GeoPoint2 emptyEnd = new GeoPoint2();
            if (start != null && end != null) {
                startPos = new GeoPoint2(start.longitude, start.latitude);
                endPos = new GeoPoint2(end.longitude, end.latitude);
            } else if (start != null && endPos != null) {
                startPos = new GeoPoint2(start.longitude, start.latitude);
            } else if (startPos != null && end != null) {
                endPos = new GeoPoint2(end.longitude, end.latitude);
            } else if (startPos == null || endPos == null) {
                endPos = emptyEnd;
                startPos = emptyStart;
            }
            ret = startPos.isNear(endPos);
        }
        return ret;
    }

    public static int getPendingSearchType() {

        return pendingSearchType;
    }

    /**
     * The toast uses the application context, so it can keep showing after this activity ends.
     * Everything else is left to ShowErrorRunnable, queued on the UI thread.
     */
    void showErrorAndFinish(int resId) {

        Toast.makeText(this.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
        runOnUiThread(new ShowErrorRunnable(this));
    }

    /**
     * Starts the alarm with a clone of the plan rather than the displayed object, then records the
     * start and end names for it, using the my_position string for the coordinate side of types 2
     * and 3. An unknown searchType returns before the on flag is set. A clone failure is only
     * logged and also leaves the flag unchanged.
     */
    static void setAlarm(TransferActivity activity, Transfer plan) {
        com.baidu.mobstat.StatService.onEvent(activity, "112", activity.getResources().getString(R.string.log_112));
        try {
            AlarmController.getInstance(activity.getApplicationContext()).start((Transfer) plan.clone());
            Toast.makeText(activity, activity.getResources().getString(R.string.alarm_notifa_string),
                    Toast.LENGTH_SHORT).show();
            PoiInfo start = activity.startStation;
            PoiInfo end = activity.endStation;
            switch (activity.searchType) {
                case 1:
                    App.setAlarmStartName(start.name);
                    App.setAlarmEndName(end.name);
                    break;
                case 2:
                    App.setAlarmStartName(activity.getString(R.string.my_position));
                    App.setAlarmEndName(end.name);
                    break;
                case 3:
                    App.setAlarmStartName(start.name);
                    App.setAlarmEndName(activity.getString(R.string.my_position));
                    break;
                default:
                    return;
            }
            App.setAlarmOn(true);
        } catch (CloneNotSupportedException e) {
            Log.i("TransferActivity", e.getMessage());
        }
    }

    public static void setSavedEnd(PoiInfo end) {

        savedEnd = end;
    }

    /**
     * Online only: collects the current LinePart of each step, skipping steps that have none, and
     * asks the searcher for all their station details in one request. Offline mode, a null plan or
     * null steps end without any request.
     */
    private void updateTransferLines(Transfer plan) {
        String cityId = App.getDataManager().getLastCityId();
        if (OfflineMode.isOnline()){
            Logger.debug("TransferActivity","cityId = " + cityId);
            if (plan == null) {
                return;
            }

            List steps = plan.steps;

            if(steps == null){
                return;
            }

            LinePart currPart;
            List parts = new ArrayList();
            for(int i = 0; i < steps.size(); i++){
                TransferStep step = (TransferStep)steps.get(i);
                currPart = step.getCurrentPart();
                if (currPart != null) {
                    parts.add(currPart);
                }
            }
            if(this.searcher != null){
                this.searcher.requestStationDetails(parts);
            }
        }
    }

    public static void setSavedEndPoint(GeoPoint2 p) {

        savedEndPoint = p;
    }

    private Handler handler = new TransferMessageHandler(this);

    public static PoiInfo getSavedStart() {

        return savedStart;
    }

    static void showToast(TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends plain text through any app that handles ACTION_SEND, in the order part1, start, part2,
     * plan label, part3, end, using the location text for the coordinate side. An unknown
     * searchType sends an empty text.
     */
    static void shareBySms(TransferActivity activity, Transfer plan) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String text = "";
        PoiInfo start = activity.startStation;
        PoiInfo end = activity.endStation;
        switch (activity.searchType) {
            case 1:
                text = activity.getString(R.string.gosms_part1) + start.name
                        + activity.getString(R.string.gosms_part2) + plan.label
                        + activity.getString(R.string.gosms_part3) + end.name;
                break;
            case 2:
                text = activity.getString(R.string.gosms_part1)
                        + activity.getString(R.string.search_transfer_mylocation)
                        + activity.getString(R.string.gosms_part2) + plan.label
                        + activity.getString(R.string.gosms_part3) + end.name;
                break;
            case 3:
                text = activity.getString(R.string.gosms_part1) + start.name
                        + activity.getString(R.string.gosms_part2) + plan.label
                        + activity.getString(R.string.gosms_part3)
                        + activity.getString(R.string.search_transfer_mylocation);
                break;
            default:
                break;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    public static PoiInfo getSavedEnd() {

        return savedEnd;
    }

    static void requestTransferLines(TransferActivity activity, Transfer plan) {
        activity.updateTransferLines(plan);
    }

    public static GeoPoint2 getSavedStartPoint() {

        return savedStartPoint;
    }

    /**
     * True only when the current stations match the saved ones by id and the plan's planIndex
     * equals alarmPlanIndex. Types 2 and 3 have a null station, so for them this is always false.
     */
    static boolean isAlarmPlan(TransferActivity activity, Transfer plan) {
        return activity.isSameRoute() && activity.alarmPlanIndex == plan.planIndex;
    }

    public static GeoPoint2 getSavedEndPoint() {

        return savedEndPoint;
    }

    /**
     * Posting to the decor view queues the dismissal on the UI thread's message queue instead of
     * running it in the caller.
     */
    static void dismissLoadingPopup(TransferActivity activity) {
        if (activity.loadingPopup != null) {
            activity.getWindow().getDecorView().post(new DismissPopupRunnable(activity));
        }
    }

    static void hideNoLineImage(TransferActivity activity) {
        if (activity.noLineImage != null) {
            activity.noLineImage.setVisibility(View.GONE);
        }
    }

    public static boolean isOnlineMode() {
        return OfflineMode.isOnline();
    }

    static void showNoLineImage(TransferActivity activity) {
        if (activity.noLineImage != null) {
            activity.noLineImage.setVisibility(View.VISIBLE);
        }
    }

    static void clearLoadingPopup(TransferActivity activity) {
        activity.loadingPopup = null;
    }

    /**
     * Clears only the global alarm flag; alarmPlanIndex and indexCache keep their values.
     */
    static void clearAlarm() {
        App.setAlarmOn(false);
    }

    /**
     * An empty placeholder plan: transferCount 1 (walk only) with blank walk and bus text.
     */
    static Transfer createEmptyPlan() {
        Transfer plan = new Transfer();
        plan.transferCount = 1;
        plan.distanceText = "";
        plan.durationText = "";
        return plan;
    }

    private View.OnClickListener detailClickListener = new TransferButtonClickListener(this);

    private ExpandableListView.OnGroupClickListener detailGroupClickListener = new TransferChildClickListener(this);

    /**
     * Needs both current stations and both saved stations; the ids are compared with equals called
     * on the current station's id.
     */
    final boolean isSameRoute() {

        boolean ret = false;

        if (this.startStation != null && this.endStation != null) {
            PoiInfo start = savedStart;
            PoiInfo end = savedEnd;

            if (start != null && end != null && this.startStation.id.equals(start.id) && this.endStation.id.equals(end.id)) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Hides the right side of the title bar and turns the left button into the back button that
     * onClick handles.
     */
    private void setupTitleBar() {
        this.hideTitleRightViews();
        RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.right_relativelayout);
        rightLayout.setVisibility(View.GONE);
        titleText.setText(R.string.transfer);
        this.titleLeftButton.setImageResource(R.drawable.icon_back);
        this.titleLeftButton.setOnClickListener(this);
    }

    /**
     * There are three outcomes. A detail-only entry posts the handler message and then finishes. A
     * visible detail pane returns to the list, cancels pending requests and posts the message
     * without finishing. Otherwise the activity simply finishes.
     */
    private void goBack() {
        if(this.isDetailEntry){
            postHandlerMessage();
        } else if (this.detailLayout != null && this.detailLayout.isShown()) {
            this.resultList.setVisibility(View.VISIBLE);
            titleText.setText(R.string.transfer);
            this.detailLayout.setVisibility(View.GONE);
            if(this.searcher != null){
                this.searcher.cancelRequests();
            }
            postHandlerMessage();
            return;
        }
        finish();
    }

    /**
     * Posts the same message code that showDetail delays, with arg1 set to 100; what that value
     * selects is up to the handler.
     */
    private void postHandlerMessage(){
        if (this.handler != null) {
            Message msg = Message.obtain(this.handler, -22295057);
            msg.arg1 = 100;
            msg.sendToTarget();
        }
    }

    /**
     * Shows the loading popup, empties the results and hands the empty list to the adapter before
     * querying, so old plans disappear while the new query runs. Each type passes the longitude
     * and latitude of the station or coordinate it uses for each side.
     */
    private void searchTransfer() {

        this.loadingPopup = AppUtils.showLoadingPopup(this, null, 1);

        this.results.clear();
        this.listAdapter.setGroups(this.results);

        switch (this.searchType) {
            case 1:
                com.baidu.mobstat.StatService.onEvent(this, "134", this.getResources().getString(R.string.log_134));
                this.searcher.queryTransfer(this.getApplicationContext(), this.startStation.longitude,
                        this.startStation.latitude, this.endStation.longitude, this.endStation.latitude);
                break;
            case 2:
                com.baidu.mobstat.StatService.onEvent(this, "130", this.getResources().getString(R.string.log_130));
                this.searcher.queryTransfer(this.getApplicationContext(), this.startPoint.longitude,
                        this.startPoint.latitude, this.endStation.longitude, this.endStation.latitude);
                break;
            case 3:
                com.baidu.mobstat.StatService.onEvent(this, "130", this.getResources().getString(R.string.log_130));
                this.searcher.queryTransfer(this.getApplicationContext(), this.startStation.longitude,
                        this.startStation.latitude, this.endPoint.longitude, this.endPoint.latitude);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for a line's stations only when none are loaded yet, so a line that already holds
     * stations sends nothing.
     */
    public final void requestLineDetail(LinePart line) {
        if((line.stations == null) || (line.stations.size() ==0)){
            this.searcher.requestLineDetail(line);
        }
    }

    public final void research() {

        searchTransfer();
    }

    /**
     * False until showDetail has built the pane and its checkbox.
     */
    public final boolean isAlarmChecked() {

        boolean ret = false;

        if (this.alarmCheckBox == null) {
            return ret;
        }

        return this.alarmCheckBox.isChecked();
    }

    public final PoiInfo getStartStation() {

        return this.startStation;
    }

    public final PoiInfo getEndStation() {

        return this.endStation;
    }

    public final GeoPoint2 getStartPoint() {

        return this.startPoint;
    }

    /**
     * Fills start and end from the first non-null endpoint pair, tried in the order
     * station-station, station-point, point-station, point-point; with no pair all four stay 0.0.
     */
    public final GeoEndpoints getBounds() {

        GeoEndpoints bounds = new GeoEndpoints(this, (byte) 0);

        double sx = 0.0D;
        double sy = 0.0D;
        double ex = 0.0D;
        double ey = 0.0D;

        if ((this.startStation != null) && (this.endStation != null)) {
            sx = this.startStation.longitude;
            sy = this.startStation.latitude;
            ex = this.endStation.longitude;
            ey = this.endStation.latitude;
        } else if ((this.startStation != null) && (this.endPoint != null)) {
            sx = this.startStation.longitude;
            sy = this.startStation.latitude;
            ex = this.endPoint.longitude;
            ey = this.endPoint.latitude;
        } else if ((this.startPoint != null) && (this.endStation != null)) {
            sx = this.startPoint.longitude;
            sy = this.startPoint.latitude;
            ex = this.endStation.longitude;
            ey = this.endStation.latitude;
        } else if ((this.startPoint != null) && (this.endPoint != null)) {
            sx = this.startPoint.longitude;
            sy = this.startPoint.latitude;
            ex = this.endPoint.longitude;
            ey = this.endPoint.latitude;
        }
        bounds.startX = sx;
        bounds.startY = sy;
        bounds.endX = ex;
        bounds.endY = ey;

        return bounds;
    }

    @Override
    public void onClick(View v) {
        if(v == this.titleLeftButton){
            this.goBack();
        }
    }

    /**
     * Order matters here. The controller is built with the handler before the layout is set, and
     * the endpoints are checked against searchType before any view reads them. Only then is the
     * detail view or the result list set up, and the receiver is registered only after that check
     * passes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();

        if(intent == null){
            Logger.debug("", "TransferActivity.onCreate intent:null showErrorAndFinish");
            this.showErrorAndFinish(R.string.data_error);
            return;
        }

        boolean enterFromTransferDetail = intent.getBooleanExtra("is_enter_transfer_detail", false);
        this.isDetailEntry = enterFromTransferDetail;

        // A widget entry needs the static selected plan; without it the widget alarm is cleared
        // and MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
        if (enterFromTransferDetail && "from_appwidget".equals(intent.getStringExtra("where_from"))
                && selectedPlan == null) {
            this.showErrorAndFinish(R.string.app_force_stop_hint);
            BusAppWidget.updateAlarm(this, "", false);
            Intent alarmIntent = new Intent(this, MainActivity.class);
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(alarmIntent);
        }
        Serializable stop = null;
        Serializable end = null;
        boolean success = false;
        this.searcher = new TransferController(this.handler);
        this.setContentView(R.layout.transfer_activity);
        FrameLayout layout = (FrameLayout) findViewById(R.id.frame_content);
        layout.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.base_activity_padding));
        if (intent != null) {
            // Each case accepts the start and end extras only if their runtime types fit that
            // searchType; a mismatch leaves success false and leads to the data error below.
            this.searchType = intent.getIntExtra("searchType", 0);
            switch (searchType) {
                case 3:
                    stop = intent.getSerializableExtra("start");
                    end = intent.getSerializableExtra("end");
                    if ((stop instanceof PoiInfo) && (end instanceof GeoPoint2)) {
                        this.startStation = ((PoiInfo) stop);
                        this.startPoint = null;
                        this.endStation = null;
                        this.endPoint = ((GeoPoint2) end);
                        success = true;
                        this.restoreAlarmIndex(stop, end, 3);
                    }
                    break;
                case 2:
                    stop = intent.getSerializableExtra("start");
                    end = intent.getSerializableExtra("end");
                    if ((stop instanceof GeoPoint2) && (end instanceof PoiInfo)) {
                        this.startStation = null;
                        this.startPoint = ((GeoPoint2) stop);
                        this.endStation = ((PoiInfo) end);
                        this.endPoint = null;
                        success = true;
                        this.restoreAlarmIndex(stop, end, 2);
                    }
                    break;
                case 1:
                    stop = intent.getSerializableExtra("start");
                    end = intent.getSerializableExtra("end");
                    if ((stop instanceof PoiInfo) && (end instanceof PoiInfo)) {
                        this.startStation = ((PoiInfo) stop);
                        this.startPoint = null;
                        this.endStation = ((PoiInfo) end);
                        this.endPoint = null;
                        success = true;
                        this.restoreAlarmIndex(stop, end, 1);
                    }
                    break;
                default:
                    break;
            }
        }
        if (!(success)) {
            this.showErrorAndFinish(R.string.data_error);
            return;
        }
        String from = intent.getStringExtra("where_from");
        if (enterFromTransferDetail) {
            if ("from_appwidget".equals(from)) {
                com.baidu.mobstat.StatService.onEvent(App.getContext(), "137", this.getResources().getString(R.string.log_137));
            }
            // Index 0 is only a placeholder argument; on the notification path showDetail uses the
            // selected plan's own planIndex.
            showDetail(0, true);
        } else {
            if ("from_appwidget".equals(from)) {
                com.baidu.mobstat.StatService.onEvent(App.getContext(), "139", this.getResources().getString(R.string.log_139));
            }
            setupTitleBar();
            // The header shows the abbreviated start and end and is added to resultList before its
            // adapter is set.
            LinearLayout header = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.transfer_header, null);
            TextView startView = (TextView) header.findViewById(R.id.textview_transfer_start_station);
            TextView endView = (TextView) header.findViewById(R.id.textview_transfer_terminal_station);
            switch (this.searchType) {
                case 3:
                    startView.setText(abbreviate(startStation.name));
                    endView.setText(abbreviate(this.getString(R.string.search_transfer_mylocation)));
                    break;
                case 2:
                    startView.setText(abbreviate(this.getString(R.string.search_transfer_mylocation)));
                    endView.setText(abbreviate(endStation.name));
                    break;
                case 1:
                    startView.setText(abbreviate(startStation.name));
                    endView.setText(abbreviate(endStation.name));
                    break;
                default:
                    break;
            }
            this.resultList = (ExpandableListView) findViewById(R.id.explist_transfer_detail);
            this.resultList.addHeaderView(header);
            this.noLineImage = (ImageView) this.findViewById(R.id.no_line_imageview);
            this.noLineImage.setVisibility(View.GONE);
            this.resultList.setOnGroupClickListener(this.groupClickListener);
            this.listAdapter = new TransferGroupAdapter(this, this.searchType);
            this.resultList.setAdapter(this.listAdapter);

            // With no data loaded yet, offline data is loaded first and no search starts here.
            // Online, or offline from the app's own search page, searches directly. The widget's
            // query stores the city from the intent and switches online mode on before searching.
            if (OfflineMode.isBlank()) {
                OfflineMode.startLoadingOfflineData(this);                                    //尝试加载离线数据
            } else if(OfflineMode.isOnline() || !intent.hasExtra("search_city_id")) {
                searchTransfer();
            } else {
                String cityId = intent.getStringExtra("search_city_id");
                App.getDataManager().setLastCityId(cityId);
                OfflineMode.setOnline();
                searchTransfer();
            }
        }
        /** 添加广播监听 */
        alarmReceiver = new AlarmRemindReceiver(this);
        // Listens for the alarm-remind broadcast for as long as this activity lives; onDestroy
        // unregisters it.
        IntentFilter timeChangeFilter = new IntentFilter("com.baidu.bus.ACTION.ALARM_REMIND");
        registerReceiver(alarmReceiver, timeChangeFilter);
    }

    @Override
    protected void onDestroy() {
        // alarmReceiver stays null when onCreate returned early, and unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        if(alarmReceiver != null){
            unregisterReceiver(alarmReceiver);
        }
        if(this.searcher != null){
            this.searcher.cancelRequests();
        }
        // Removing queued messages keeps delayed messages with this code from reaching the handler
        // after the activity is gone.
        this.handler.removeMessages(-22295057);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; other keys go on to the base handler.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        try {
            // If the alarm was switched off while the activity was away, a built detail pane goes
            // back to the unchecked remind state and the adapter redraws. Any exception in this
            // block is only logged.
            if (!App.isAlarmOn() && detailList != null && detailAdapter != null) {
                if (alarmCheckBox != null) { // 显示为默认状态
                    alarmCheckBox.setChecked(false);
                    alarmCheckBox.setText(R.string.station_remind);
                    alarmCheckBox.setTextColor(this.getResources().getColor(R.color.black));
                }
                detailAdapter.notifyDataSetChanged();
            }
        }catch(Exception e){
            Log.i("TransferActivity","e: " + e.getMessage());
        }
        super.onResume();
    }
}
