/*
 * Renders a home-screen widget that shows a start place, an end place, a search button and an
 * alarm description. The last values shown are kept in static fields, so any later redraw can
 * reuse them. Every redraw builds a fresh RemoteViews from the same layout and runs the same
 * steps: toggle which views show, fill the place names, fill the alarm text, then attach click
 * intents. The bind steps write their inputs back into the statics, so bindClickIntents must run
 * after them to see the current places. Callers push new places through updateWidgets, new alarm
 * text through updateAlarm, or clear everything through refreshAll; each of these redraws every
 * placed instance.
 */
package com.baidu.bus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.bus.R;
import com.baidu.bus.activity.TransferActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.fragment.TransferFragment;
import com.baidu.bus.service.BusAppWidgetService;
import com.baidu.mobstat.StatService;
import com.baidu.bus.util.GeoPoint2;

public class BusAppWidget extends AppWidgetProvider {

    /**
     * These are the last places shown, shared by all widget instances and read by the click
     * intents and by alarm-only redraws; null means that side is not set.
     */
    private static PoiInfo startPoi, endPoi;
    private static GeoPoint2 startPoint, endPoint;
    /**
     * Chooses which start/end pair goes into the search intent, using the codes listed in
     * bindClickIntents; the default 0 adds neither.
     */
    private static int searchType = 0;
    private static String alarmDesc = "";
    /**
     * When true, the alarm text replaces the place views and the search button.
     */
    private static boolean alarmVisible = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("BusWidget", "intent = " + intent.toString());

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Logs a usage event each time the system asks for an update, before any instance is
        // drawn.
        StatService.onEvent(App.getContext(), "135", App.getContext()
                .getResources().getString(R.string.log_135));

        // Redraws only from the stored statics, so a system update shows whatever the last push
        // set; in a new process those fields start at their defaults.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.bus_appwidget_layout);
            bindVisibility(rvs, alarmVisible);
            bindPoiViews(rvs, searchType, startPoi, endPoi, startPoint, endPoint);
            bindAlarmText(rvs, alarmDesc, alarmVisible);
            bindClickIntents(context, rvs);
            appWidgetManager.updateAppWidget(appWidgetId, rvs);
            Log.d("BusWidget", "onUpdate end");

        }
    }

    public static void refreshAll(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, BusAppWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // getAppWidgetIds may return null; this is treated as no widgets, so the loop is skipped.
        final int N = appWidgetIds == null ? 0 : appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Clears the stored state before each redraw, so the calls below draw blank names, a
            // hidden alarm and a search button without start or end extras.
            startPoi = null;
            endPoi = null;
            startPoint = null;
            endPoint = null;
            searchType = 0;
            alarmDesc = "";
            alarmVisible = false;

            updateWidget(context, appWidgetManager, appWidgetId, 0, null, null, null, null);
            // Redraws the same id a second time with the alarm hidden; this update replaces the
            // one just made.
            updateWidgetAlarm(context, appWidgetManager, appWidgetId, "",
                    false);
        }
    }

    /**
     * Pushes a new start/end pair to every instance, while the alarm text and its visibility come
     * from the statics.
     */
    public static void updateWidgets(Context context, int searchType, PoiInfo startPoi,
            PoiInfo endPoi, GeoPoint2 startPoint, GeoPoint2 endPoint) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, BusAppWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        final int N = appWidgetIds == null ? 0 : appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            updateWidget(context, appWidgetManager, appWidgetId, searchType, startPoi, endPoi,
                    startPoint, endPoint);

        }
    }

    /**
     * Visibility and alarm text come from the statics, while bindPoiViews stores the given places
     * so that the click intents built afterwards carry them.
     */
    private static void updateWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, int searchType, PoiInfo startPoi, PoiInfo endPoi,
            GeoPoint2 startPoint, GeoPoint2 endPoint) {

        RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.bus_appwidget_layout);

        bindVisibility(rvs, alarmVisible);

        bindPoiViews(rvs, searchType, startPoi, endPoi, startPoint, endPoint);

        bindAlarmText(rvs, alarmDesc, alarmVisible);
        bindClickIntents(context, rvs);
        appWidgetManager.updateAppWidget(appWidgetId, rvs);

    }

    /**
     * Passes the argument, not the static, to bindVisibility so that the new alarm state shows in
     * this same update; the places come from the statics.
     */
    private static void updateWidgetAlarm(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, String updateAlarmDesc, boolean updateShowAlarm) {
        RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.bus_appwidget_layout);

        String alarmDesc = updateAlarmDesc;
        boolean showAlarm = updateShowAlarm;

        bindVisibility(rvs, showAlarm);

        bindPoiViews(rvs, searchType, startPoi, endPoi, startPoint, endPoint);

        bindAlarmText(rvs, alarmDesc, showAlarm);
        bindClickIntents(context, rvs);
        appWidgetManager.updateAppWidget(appWidgetId, rvs);
    }

    /**
     * The place text views always go to BusAppWidgetService with the stored places. The search
     * button opens TransferActivity directly only when both a start and an end exist, as either a
     * place or a point; otherwise it goes to the service. The alarm text opens a detail action
     * filled by TransferFragment.
     */
    private static void bindClickIntents(Context context, RemoteViews rvs) {
        Intent intentStart = new Intent(context, BusAppWidgetService.class);
        TextUtils.isEmpty(App.getInstance().getAlarmEndName());
        intentStart.putExtra("search_transfer_activity_from", "transfer_widget");
        intentStart.putExtra("start_poi", startPoi);
        intentStart.putExtra("end_poi", endPoi);
        intentStart.putExtra("start_point", startPoint);
        intentStart.putExtra("end_point", endPoint);
        // Request codes 0, 1 and 2 keep the three PendingIntents distinct, and FLAG_UPDATE_CURRENT
        // replaces the extras of an existing one so it carries the latest places.
        PendingIntent pitStart = PendingIntent.getService(context, 0, intentStart,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Example: with startPoint set, endPoi set and searchType 2, the search button sends
        // startPoint and endPoi; with no end at all it falls back to pitStart.
        if ((startPoi != null || startPoint != null)
                && (endPoi != null || endPoint != null)) {
            Intent intent = new Intent(context, TransferActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.baidu.bus.widget.busappwidget.ACTION_QUERY_TRANSFER");
            intent.putExtra("search_city_id", App.getDataManager().getLastCityId());
            intent.putExtra("searchType", searchType);
            // 1: poi to poi, 2: point to poi, 3: poi to point
            switch (searchType) {
                case 1:
                    intent.putExtra("start", startPoi);
                    intent.putExtra("end", endPoi);
                    break;
                case 2:
                    intent.putExtra("start", startPoint);
                    intent.putExtra("end", endPoi);
                    break;
                case 3:
                    intent.putExtra("start", startPoi);
                    intent.putExtra("end", endPoint);
                    break;
                // Any other searchType still sends the city id and type, but no start or end
                // extras.
                default:
                    break;
            }

            PendingIntent pit = PendingIntent.getActivity(context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rvs.setOnClickPendingIntent(R.id.search_button, pit);
        } else {
            rvs.setOnClickPendingIntent(R.id.search_button, pitStart);
        }

        rvs.setOnClickPendingIntent(R.id.start_poi_textview, pitStart);
        rvs.setOnClickPendingIntent(R.id.end_poi_textview, pitStart);

        // No component is set, so the action alone picks the activity that handles this intent.
        Intent intentBusInter = new Intent();
        intentBusInter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentBusInter.setAction("com.baidu.bus.widget.busappwidget.ACTION_QUERY_TRANSFER_DETAIL");
        intentBusInter.putExtra("where_from", "from_appwidget");
        TransferFragment.putTransferExtras(context, intentBusInter);
        PendingIntent pitBusInter = PendingIntent.getActivity(context, 2, intentBusInter,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rvs.setOnClickPendingIntent(R.id.alarm_desc_textview, pitBusInter);
    }

    /**
     * Pushes alarm text and visibility to every instance, while the places come from the statics.
     */
    public static void updateAlarm(Context context, String alarmDesc, boolean showAlarm) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, BusAppWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        final int N = appWidgetIds == null ? 0 : appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            updateWidgetAlarm(context, appWidgetManager, appWidgetId, alarmDesc, showAlarm);
        }
    }

    /**
     * A place name wins over a point, and a point alone shows the my_position string. For example,
     * startPoint set with startPoi null shows my_position, while both set shows startPoi.name. A
     * null name becomes empty. Afterwards all five arguments, nulls included, become the shared
     * state.
     */
    private static void bindPoiViews(RemoteViews rvs, int searchType, PoiInfo startPoi,
            PoiInfo endPoi, GeoPoint2 startPoint, GeoPoint2 endPoint) {

        String start = "";
        String end = "";

        if (startPoint != null) {
            start = App.getContext().getString(R.string.my_position);
        }
        if (startPoi != null) {
            start = startPoi.name;
        }
        if (endPoint != null) {
            end = App.getContext().getString(R.string.my_position);
        }

        if (endPoi != null) {
            end = endPoi.name;
        }

        if (end == null) {
            end = "";
        }

        if (start == null) {
            start = "";
        }

        rvs.setTextViewText(R.id.start_poi_textview, start);
        rvs.setTextViewText(R.id.end_poi_textview, end);

        BusAppWidget.searchType = searchType;
        BusAppWidget.startPoint = startPoint;
        BusAppWidget.endPoint = endPoint;
        BusAppWidget.startPoi = startPoi;
        BusAppWidget.endPoi = endPoi;
    }

    /**
     * A null rvs skips both the view change and the static update; null text is shown and stored
     * as empty.
     */
    private static void bindAlarmText(RemoteViews rvs, String alarmDesc, boolean showAlarm) {
        if (rvs != null) {
            String tmpAlarmDesc = alarmDesc == null ? "" : alarmDesc;
            rvs.setViewVisibility(R.id.alarm_desc_textview, showAlarm ? View.VISIBLE : View.GONE);
            rvs.setTextViewText(R.id.alarm_desc_textview, tmpAlarmDesc);
            BusAppWidget.alarmDesc = tmpAlarmDesc;
            BusAppWidget.alarmVisible = showAlarm;
        }
    }

    /**
     * The alarm and the normal controls never show together: showing the alarm hides start, end,
     * arrow and search button, and hiding it shows them.
     */
    private static void bindVisibility(RemoteViews rvs, boolean showAlarm) {

        rvs.setViewVisibility(R.id.alarm_desc_textview, showAlarm ? View.VISIBLE : View.GONE);

        int defaultVisible = showAlarm ? View.GONE : View.VISIBLE;

        rvs.setViewVisibility(R.id.start_poi_textview, defaultVisible);
        rvs.setViewVisibility(R.id.end_poi_textview, defaultVisible);
        rvs.setViewVisibility(R.id.bus_appwidget_right_arrow_imageview, defaultVisible);
        rvs.setViewVisibility(R.id.search_button, defaultVisible);
    }

}
