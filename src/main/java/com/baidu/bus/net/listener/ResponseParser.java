/*
 * Turns a response body into the model that ModelFactory picks for the request's name, filled by
 * that model's own parse.
 */
package com.baidu.bus.net.listener;

import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.model.BaseModel;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.baidu.http.async.Request;

import org.json.JSONException;

/**
 * 类描述：将返回内容解析为对应的业务Model
 */
public final class ResponseParser {

	public static BaseModel parse(String strContent, Request request) {
		BaseModel baseModel;
		if (AppUtils.isBlank(strContent)) {
			strContent = "";
		}
		// This cast runs outside the try, so a request that is not a BaseRequest throws
		// ClassCastException to the caller. A null request instead fails inside the try and yields
		// an error model, which is not logged.
		BaseRequest baseRequest = (BaseRequest) request;
		try {
			NullSafeJsonObject json = new NullSafeJsonObject(strContent);
			BaseModel child = ModelFactory.create(baseRequest.name);
			baseModel = child.parse(json); // 各项业务逻辑单独处理
		} catch (JSONException e) {
			Logger.error("", Logger.stackTraceOf(e));
			baseModel = new BaseModel();
			baseModel.setErrModel();
		} catch (Exception e) {
			baseModel = new BaseModel();
			baseModel.setErrModel();
		}
		return baseModel;
	}
}
