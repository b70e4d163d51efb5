/*
 * Relays the online station suggestion reply to the StationSuggester's handler. A valid
 * SuggestionResultModel goes out as message 4 with the model attached.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.SuggestionResultModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.http.async.Request;

final class StationSuggestCallback extends ModelCallback {
	/**
	 * Supplies the handler that receives the result messages.
	 */
	final StationSuggester searcher;

	StationSuggestCallback(StationSuggester searcher) {
		super();
		this.searcher = searcher;
	}

	@Override
	public final void onResult(BaseModel basemodel,
			Request request) {
		// A response that is not a SuggestionResultModel, and an invalid one, are both posted as an
		// empty 6.
		if (basemodel instanceof SuggestionResultModel) {
			final SuggestionResultModel searchResultModel = (SuggestionResultModel) basemodel;
			if (searchResultModel.isRightModel()) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = searchResultModel;
				searcher.handler.sendMessage(msg);
			} else {
				searcher.handler.sendEmptyMessage(6);
			}
		} else {
			searcher.handler.sendEmptyMessage(6);
		}
	}
}
