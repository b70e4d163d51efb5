/*
 * Relays the online line-search reply to the LineSearcher's handler. A valid SearchResultModel
 * goes out as message 11 with the model attached, and an invalid or other reply goes out as empty
 * message 13.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.SearchResultModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.http.async.Request;

final class LineSearchCallback extends ModelCallback {
	final LineSearcher searcher;

	LineSearchCallback(LineSearcher searcher) {
		super();
		this.searcher = searcher;
	}

	@Override
	public final void onResult(BaseModel basemodel,
	        Request request) {
		if (basemodel.isRightModel() && basemodel instanceof SearchResultModel) {
			SearchResultModel model = (SearchResultModel) basemodel;
			Message message = new Message();
			message.what = 11;
			message.obj = model;
			searcher.handler.sendMessage(message);
		} else {
			searcher.handler.sendEmptyMessage(13);
		}
	}
}
