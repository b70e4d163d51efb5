package com.baidu.bus.query;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.baidu.bus.route.TransferList;

/**
 * Offline transfer search within a longitude/latitude box, limited to 5 routes. It reports 105 and
 * 106 exactly as the online TransferResultHandler does.
 */
final class RouteQueryTask extends AsyncTask {
    final TransferController controller;
    private Context context;
    private double latMax;
    private double latMin;
    private double lngMax;
    private double lngMin;
    private int pageSize;

    public RouteQueryTask(TransferController transfercontroller, Context context1, double d, double d1, double d2, double d3) {
        super();
        controller = transfercontroller;
        context = context1;
        lngMin = d;
        latMin = d1;
        lngMax = d2;
        latMax = d3;
        pageSize = 5;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        TransferList transferlist = new TransferList();
        transferlist.items = OfflineDataController.getInstance().getTransferRoutesByXY(context, lngMin, latMin, lngMax, latMax, pageSize);
        return transferlist;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        obj = (TransferList)obj;
        // Null items means the offline query gave nothing usable. An empty list still counts as a
        // result.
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
