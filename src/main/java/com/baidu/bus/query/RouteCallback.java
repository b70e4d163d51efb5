/*
 * Turns the result of a route suggestion request into a handler message for the controller. A
 * SuggestionResultModel that passes isRightModel is sent with code 1, and anything else, including
 * a model of another type, sends an empty code 3 message.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.SuggestionResultModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.http.async.Request;

final class RouteCallback extends ModelCallback{
    final QueryController presenter;

    RouteCallback(QueryController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(BaseModel model, Request request) {
        if (model instanceof SuggestionResultModel) {
            SuggestionResultModel sModel = (SuggestionResultModel) model;
            if (sModel.isRightModel()) {
                Message message = new Message();
                message.what = 1;
                message.obj = sModel;
                presenter.handler.sendMessage(message);
            } else {
                presenter.handler.sendEmptyMessage(3);
            }
        } else {
            presenter.handler.sendEmptyMessage(3);
        }
    }
}
