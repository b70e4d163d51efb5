/*
 * Starts two kinds of search for a keyword, route suggestions and POI lookups, choosing between a
 * network request and an offline AsyncTask. With a network, the request goes to the app's request
 * queue, and RouteCallback or PoiCallback reports back. Without one, offline mode runs
 * RouteSearchTask or PoiSearchTask, and online mode only shows a toast. All results arrive as
 * messages on the handler given to the constructor, and cancelAll stops whatever is still pending.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.PoiNormalRequest;
import com.baidu.bus.net.request.PoiSugRequest;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;

public final class QueryController extends ControllerBase{

    /**
     * Package-private so the callbacks and tasks in this package can post results to it.
     */
    Handler handler;

    private PoiSugRequest routeRequest;

    private PoiNormalRequest poiRequest;

    /**
     * One callback object per search kind is reused for every request, which lets cancelAll detach
     * it by reference.
     */
    private ModelCallback routeCallback = new RouteCallback(this);
    private ModelCallback poiCallback = new PoiCallback(this);

    public QueryController(Handler handler) {
        this.handler = handler;
    }

    /**
     * Detaches the callbacks, cancels both network requests and cancels any task still running; a
     * task that has not started yet is left alone.
     */
    public final void cancelAll() {
        if (routeRequest != null) {
            routeRequest.removeListener(routeCallback);
            App.netHelper.getRequestQueue().cancel(routeRequest);
        }

        if (poiRequest != null) {
            poiRequest.removeListener(poiCallback);
            App.netHelper.getRequestQueue().cancel(poiRequest);
        }

        if (routeTask != null && routeTask.getStatus() == AsyncTask.Status.RUNNING) {
            routeTask.cancel(true);
        }

        if (poiTask != null && poiTask.getStatus() == AsyncTask.Status.RUNNING) {
            poiTask.cancel(true);
        }
    }

    private RouteSearchTask routeTask;

    private PoiSearchTask poiTask;

    public final void startRouteSearch(String keyStr) {
        if (App.getInstance().isNetworkAvailable()) {
            // A newer keyword cancels the previous suggestion request.
            if (routeRequest != null) {
                App.netHelper.getRequestQueue().cancel(routeRequest);
            }
            routeRequest = new PoiSugRequest("poi_sug");
            routeRequest.keyword = AppUtils.urlEncode(keyStr);
            routeRequest.cityId = App.getDataManager().getLastCityId();
            routeRequest.addListener(routeCallback);
            App.netHelper.getRequestQueue().enqueue(routeRequest);

        } else if (OfflineMode.isOnline()) {
            // Online mode with no network: the user is told, and nothing is searched.
            AppUtils.showToast(App.getContext(), App.getContext().getString(R.string.net_offline_not_ok), Toast.LENGTH_SHORT);
        } else if (OfflineMode.isOffline()) {
            if (routeTask != null && routeTask.getStatus() == AsyncTask.Status.RUNNING) {
                routeTask.cancel(true);
            }

            // An AsyncTask can execute only once, so each offline search needs a new task.
            routeTask = new RouteSearchTask(this);

            routeTask.execute(new String[]{keyStr});
        }
    }

    public final void startPoiSearch(String poiStr) {
        if (App.getInstance().isNetworkAvailable()) {
            if (poiRequest != null) {
                App.netHelper.getRequestQueue().cancel(poiRequest);
            }

            poiRequest = new PoiNormalRequest("poi_normal");
            // The keyword and city id are sent as the wd and c parameters.
            poiRequest.putParam("wd", poiStr);
            poiRequest.putParam("c", App.getDataManager().getLastCityId());

            poiRequest.addListener(poiCallback);
            App.netHelper.getRequestQueue().enqueue(poiRequest);
        } else if (OfflineMode.isOnline()) { // 在线模式下无网络
            AppUtils.showToast(App.getContext(), App.getContext().getString(R.string.net_offline_not_ok), Toast.LENGTH_SHORT);
        } else if (OfflineMode.isOffline()) { // 离线无网络
            if (poiTask != null && poiTask.getStatus() == AsyncTask.Status.RUNNING) {
                poiTask.cancel(true);
            }

            poiTask = new PoiSearchTask(this);
            poiTask.execute(new String[]{poiStr});
        }
    }
}
