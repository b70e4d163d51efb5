/*
 * Turns the result of a POI network request into a message on the controller's handler: a valid
 * NearbyStopModel is sent with code 4, and any other result sends an empty message with code 6.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.NearbyStopModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.http.async.Request;

final class PoiCallback extends ModelCallback{
    final QueryController presenter;

    PoiCallback(QueryController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(BaseModel model, Request request) {
        if (model.isRightModel() && model instanceof NearbyStopModel) {
            NearbyStopModel sModel = (NearbyStopModel) model;
            Message message = new Message();
            message.what = 4;
            message.obj = sModel;
            presenter.handler.sendMessage(message);
        } else {
            presenter.handler.sendEmptyMessage(6);
        }
    }
}
