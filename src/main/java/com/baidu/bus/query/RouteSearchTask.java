/*
 * Runs the offline station search for a keyword in the background and reports to the controller's
 * handler: code 2 with the list, or an empty code 3 message when no keyword was given.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class RouteSearchTask extends AsyncTask{
    final QueryController presenter;

    private List routeSearchs = new ArrayList<>();

    RouteSearchTask(QueryController queryController){
        this.presenter = queryController;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Only the first string of the array passed to execute is read.
        String[] parameters = (String[])params;
        String keyStr;

        if (parameters != null && parameters.length > 0 && parameters[0] != null) {
            keyStr = parameters[0];
        } else {
            return false;
        }

        if (routeSearchs != null) {
            routeSearchs.clear();
        }

        // Whatever findStations returns is sent as the message object, so a code 2 receiver may
        // get null.
        routeSearchs = OfflineDataController.getInstance().findStations(keyStr);

        return true;
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean booleanObj = (Boolean)result;
        super.onPostExecute(booleanObj);
        if (booleanObj) {
            Message message = new Message();
            message.what = 2;
            message.obj = routeSearchs;
            presenter.handler.sendMessage(message);
        } else {
            presenter.handler.sendEmptyMessage(3);
        }
    }
}
