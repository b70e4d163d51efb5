/*
 * Runs the offline station name search in the background and reports the outcome to the
 * controller's handler. It sends code 5 with the list found, or an empty code 6 message when the
 * keyword is missing or the search returns null.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class PoiSearchTask extends AsyncTask{
    final QueryController presenter;
    private List poiResults = new ArrayList<>();

    PoiSearchTask(QueryController presenter){
        this.presenter = presenter;
    }

    @Override
    protected Object doInBackground(Object ... params) {
        // Only the first string is used; execute is called with a one-element array.
        String[] parameters = (String[])params;
        String keyStr;

        if (parameters != null && parameters.length > 0 && parameters[0] != null) {
            keyStr = parameters[0];
        } else {
            return false;
        }

        if (poiResults != null) {
            poiResults.clear();
        }

        poiResults = OfflineDataController.getInstance().findStationsByName(keyStr);

        if (poiResults == null) {
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The Boolean is the autoboxed value returned by doInBackground.
        Boolean booleanObj = (Boolean)result;
        super.onPostExecute(booleanObj);
        if (booleanObj) {
            Message message = new Message();
            message.what = 5;
            message.obj = poiResults;
            presenter.handler.sendMessage(message);
        } else {
            presenter.handler.sendEmptyMessage(6);
        }
    }
}
