/*
 * Fetches a bus line's detail in one of two ways. Online, it sends a line_detail request carrying
 * the last city id and the line uid. Offline, it runs a LineDetailTask over the stored line data.
 * Results reach the handler given at construction: LineDetailHandler posts 1 or 2, and
 * LineDetailTask posts 3 or 2.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.bus.application.App;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.LineDetailRequest;
import com.baidu.bus.network2.OfflineMode;

public final class LineDetailController extends ControllerBase
{
    Handler handler;
    String lineUid;
    private LineDetailRequest lineRequest;
    private ModelCallback listener;
    private LineDetailTask loadTask;

    public LineDetailController(Handler handler)
    {
        listener = new LineDetailHandler(this);
        this.handler = handler;
    }

    public final void cancelRequests()
    {
        if (lineRequest != null)
        {
            lineRequest.removeListener(listener);
            App.netHelper.getRequestQueue().cancel(lineRequest);
        }
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            loadTask.cancel(true);
        }
    }

    public final void requestLineDetail(String s)
    {
        // When neither online nor offline mode is reported, the call does nothing.
        if (OfflineMode.isOnline())
        {
            if (lineRequest != null)
            {
                App.netHelper.getRequestQueue().cancel(lineRequest);
            }
            lineRequest = new LineDetailRequest("line_detail");
            lineRequest.putParam("c", App.getDataManager().getLastCityId());
            lineRequest.putParam("uid", s);
            lineRequest.addListener(listener);
            App.netHelper.getRequestQueue().enqueue(lineRequest);
        }
        else if (OfflineMode.isOffline())
        {
            // The uid is stored on the controller because LineDetailTask reads it from there in
            // doInBackground.
            lineUid = s;
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                loadTask.cancel(true);
            }
            loadTask = new LineDetailTask(this);
            loadTask.execute(new Void[0]);
        }
    }
}
