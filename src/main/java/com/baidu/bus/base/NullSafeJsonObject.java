/*
 * JSONObject whose getString returns null instead of throwing when a key is missing or holds JSON
 * null; the copy constructor reparses the other object's serialized text.
 */
package com.baidu.bus.base;

import com.baidu.bus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重载了两个构造函数，且重写了getString函数
 */
public final class NullSafeJsonObject extends JSONObject {
	
	/**
	 * 直接调用父类的构造函数
	 */
	public NullSafeJsonObject(String json) throws JSONException {
		super(json);
	}
	
	/**
	 * 直接调用父类的构造函数，传入Json数据串
	 */
	public NullSafeJsonObject(JSONObject json) throws JSONException {
		// Copies by serializing and reparsing the text, so later changes to the source do not
		// affect this object.
		super(json.toString());
	}
	
	/**
	 * 替代父类的getString函数
	 * 返回对应key的具体String值，值不存在或为null时返回null
	 */
	@Override
	public final String getString(String key) {
		// isNull is true both for an absent key and for JSONObject.NULL, so either case returns
		// null without logging.
		if (!super.isNull(key)) {
			try {
				return super.getString(key);
			} catch (JSONException e) {
				// An exception from the parent getString is logged and also ends as a null return.
				Logger.error("", Logger.stackTraceOf(e));
			}
		}
		return null;
	}
}
