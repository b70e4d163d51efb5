/*
 * Demo widget that, on every update, sets a fixed label and makes a button open AboutActivity with
 * two hard-coded Station extras.
 */
package com.baidu.bus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.baidu.bus.R;
import com.baidu.bus.activity.AboutActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.route.Station;

public class WidgetDemo extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // Updating through the component name applies these views to every instance of this
        // provider, so the ids passed in are not used.
        ComponentName me = new ComponentName(context, WidgetDemo.class);

        Intent intent = new Intent(App.getContext(), AboutActivity.class);

        // The station ids, names and coordinates are fixed literals, so every click sends the same
        // pair.
        Station start = new Station();
        start.id = "ab7847dbcc8d64599b68b411";
        start.name = "上地五街";
        start.longitude = 1.2948262370000001E07;
        start.latitude = 4844920.13;

        Station end = new Station();
        end.id = "12b731cec3abff8f54bfff76";
        end.name = "甘家口大厦";
        end.longitude = 12951147.5;
        end.latitude = 4828682.44;

        intent.putExtra("start", start);
        intent.putExtra("end", end);

        // We need to start an Activity, so get a PendingIntent
        PendingIntent pi = PendingIntent.getActivity(App.getContext(), 0, intent, 0);

        // Set the TextView's contents. The setTextViewText method takes the resource identifier
        // for the TextView you're setting.
        rvs.setTextViewText(R.id.tv_desc, "Succeed");

        // Register an onClickListener
        rvs.setOnClickPendingIntent(R.id.btn, pi);

        appWidgetManager.updateAppWidget(me, rvs);
    }

}
