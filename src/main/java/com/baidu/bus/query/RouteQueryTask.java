/*
 * Runs the offline route lookup on a background thread and delivers the result on the UI thread to
 * the TransferController's handler. The constructor's start and end x/y values go straight to
 * getTransferRoutesByXY along with the page size. doInBackground always returns a new
 * TransferList, so the failure path is taken only when that lookup leaves items null.
 */
package com.baidu.bus.query;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.baidu.bus.route.TransferList;

/**
 * Offline transfer search from a start to an end point, limited to 5 routes. It reports 105 and
 * 106 exactly as the online TransferResultHandler does.
 */
final class RouteQueryTask extends AsyncTask {
    final TransferController controller;
    private Context context;
    private double endY;
    private double startY;
    private double endX;
    private double startX;
    private int pageSize;

    public RouteQueryTask(TransferController controller, Context context, double startX, double startY, double endX, double endY) {
        super();
        this.controller = controller;
        this.context = context;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        pageSize = 5;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        TransferList transferlist = new TransferList();
        transferlist.items = OfflineDataController.getInstance().getTransferRoutesByXY(context, startX, startY, endX, endY, pageSize);
        return transferlist;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // An empty but non-null items list still counts as success.
        if (obj == null || ((TransferList) (obj)).items == null) {
            controller.handler.sendEmptyMessage(106);
        } else {
            Message message = new Message();
            message.what = 105;
            message.obj = obj;
            controller.handler.sendMessage(message);
        }
    }
}
