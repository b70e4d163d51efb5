/*
 * Fetches the city list through the app's shared request queue, or reads the bundled raw JSON when
 * the network is down, and hands the parsed CityListModel to the caller's Handler. Network results
 * come back through CityListCallback, which is built with this loader. The local path posts
 * directly from the calling thread. Only the latest request is held in cityListRequest, so a new
 * load or a cancel always acts on that one.
 */
package com.baidu.bus.query;

import android.os.Handler;
import android.os.Message;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.CityListModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.listener.ModelFactory;
import com.baidu.bus.net.request.CityListRequest;
import com.baidu.bus.util.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

/**
 * Loads the city list for the offline data download screen from the network when it is
 * available, otherwise from the bundled raw resource. The handler gets message 1001 either way.
 */
public final class DownloadCityListLoader {
	Handler handler;
	/**
	 * Set only on the local path when parsing gives a valid model; it is left unchanged when the
	 * model is rejected.
	 */
	CityListModel cityList;
	private NullSafeJsonObject cityJson = null;
	private CityListRequest cityListRequest;
	/**
	 * One callback instance is reused for every request, which lets cancelCityList remove exactly
	 * the listener that was registered.
	 */
	private ModelCallback callback = new CityListCallback(this);

	public DownloadCityListLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Reads the bundled list, sizing the buffer by available() and filling it with one read. Sends
	 * 1001 with the model when parsing gives a valid CityListModel, and an empty 1001 otherwise.
	 * IO and JSON errors send nothing.
	 */
	final void loadLocalCityList() {
		InputStream inputStream = App.getContext().getResources()
				.openRawResource(R.raw.citylist);
		String res = "";
		try {
			int size = inputStream.available();
			byte[] resource = new byte[size];
			inputStream.read(resource);
			res = EncodingUtils.getString(resource, "UTF-8");
			inputStream.close();
			cityJson = new NullSafeJsonObject(res);
			// The model comes from ModelFactory under the same "city_list" key that the network
			// request is built with.
			BaseModel model = ModelFactory.create(
					"city_list").parse(cityJson);
			// Both checks are needed: a model that parses but fails isRightModel, or a model of
			// another type from the factory, takes the empty-message branch.
			if (model.isRightModel() && model instanceof CityListModel) {
				this.cityList = (CityListModel) model;
				Message message = new Message();
				message.what = 1001;
				message.obj = cityList;
				this.handler.sendMessage(message);
			}else{
				// The handler still gets 1001, but with obj null, so a receiver has to check obj
				// before casting it.
				this.handler.sendEmptyMessage(1001);
			}
		} catch (IOException e) {
			// On either exception no message is sent, so a handler waiting for 1001 gets nothing
			// from this call.
			Logger.error("", Logger.stackTraceOf(e));
		} catch (JSONException e) {
			Logger.error("", Logger.stackTraceOf(e));
		}
	}

	/**
	 * load city list
	 *
	 */
	public final void loadCityList() {
		// Availability is checked once per call; if the network drops after the request is queued,
		// this method does not fall back to the local file.
		boolean available = App.getInstance().isNetworkAvailable();
		if (available) {
			// Any earlier request is cancelled first so only the newest one reports back.
			if (cityListRequest != null) {
				App.netHelper.getRequestQueue().cancel(cityListRequest);
			}
			// Each call builds a new request and replaces the field, so a later cancelCityList
			// targets this one.
			cityListRequest = new CityListRequest("city_list");
			cityListRequest.registerListener(callback);
			App.netHelper.getRequestQueue().enqueue(cityListRequest);
		} else {
			loadLocalCityList();
		}
	}

	/**
	 * cancel load city list
	 *
	 */
	public final void cancelCityList() {
		if (cityListRequest != null) {
			// The callback is detached before cancelling so a late response is not delivered.
			cityListRequest.removeListener(callback);
			// The field keeps its value after cancelling, so the next loadCityList cancels the
			// same request again before it queues a new one.
			App.netHelper.getRequestQueue().cancel(cityListRequest);
		}
	}
}
