/*
 * Base class for callers of the async HTTP library. It receives the library's success, error and
 * timeout events, turns each one into a BaseModel and hands it to the subclass's onResult. A
 * successful body is read and parsed on the thread that calls onSuccess, and the model is then
 * posted with code 4 to a CallbackHandler. Errors and timeouts are posted as codes 2 and 3, so
 * onResult runs on the thread that built this object. Failures become a model with error number -1
 * and a fixed message, and a cancellation produces no onResult at all.
 */
package com.baidu.bus.net.listener;

import android.os.Handler;
import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.baidu.http.async.Request;
import com.baidu.http.async.RequestListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 将返回结果封装为各种业务Model
 */
public abstract class ModelCallback implements RequestListener, ResultListener {

	/**
	 * Created in the constructor, so the constructor must run on a thread that has a Looper.
	 */
	private Handler handler;

	public ModelCallback() {
		handler = new CallbackHandler(this);
	}

	/**
	 * Empty and final, so a cancelled request never reaches onResult through this class.
	 */
	@Override
	public final void onCancelled(Request request) {

	}

	@Override
	public final void onError(Request request, Exception e) {
		Logger.error("", Logger.stackTraceOf(e));
		if (handler != null) {
			final FailureInfo failureInfo = new FailureInfo(this, request, e);
			// Posting moves deliverError, and with it onResult, onto the handler's thread.
			handler.sendMessage(handler.obtainMessage(2, failureInfo));
		} else {
			FailureInfo failureInfo = new FailureInfo(this, request, e);
			deliverError(failureInfo);
		}
	}

	/**
	 * CallbackHandler calls this for codes 1 and 2. The model always has error number -1 and
	 * message 网络异常, and a null failureInfo passes a null request to onResult.
	 */
	public final void deliverError(FailureInfo failureInfo) {
		final BaseModel errModel = new BaseModel();
		errModel.setErrorNo(-1);
		errModel.setErrorMsg("网络异常");
		if (failureInfo == null) {
			new StatsReporter();
			onResult(errModel, null);
		} else {
			new StatsReporter();
			onResult(errModel, failureInfo.request);
		}
	}

	@Override
	public final void onSuccess(Request request, HttpResponse response) {
		try {
			String strContent = null;
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity.getContentEncoding() != null) {
				String encoding = httpEntity.getContentEncoding().getValue();
				if (!AppUtils.isBlank(encoding) && encoding.equals("gzip")) {
					// Same chunked read and gzip handling as code 1 in CallbackHandler.
					InputStream instream = httpEntity.getContent();
					byte[] data = null;
					byte[] temp = null;
					int n = 0;
					temp = new byte[1000];
					data = new byte[0];
					while ((n = instream.read(temp)) != -1) {
						byte[] piece = new byte[data.length + n];
						System.arraycopy(data, 0, piece, 0, data.length);
						System.arraycopy(temp, 0, piece, data.length, n);
						data = piece;
					}
					// An empty body leaves strContent null, which parse turns into "".
					if (data.length > 0) {
						ByteArrayOutputStream osGzip = new ByteArrayOutputStream();
						ByteArrayInputStream binput = new ByteArrayInputStream(
								data);
						try {
							AppUtils.gunzipCopy(binput, osGzip);
						} catch (Exception e) {
							Logger.error("", Logger.stackTraceOf(e));
							// A body that does not unpack is a failure, not a short answer.
							throw new IOException(e);
						}
						byte[] unpacked = osGzip.toByteArray();
						strContent = new String(unpacked, 0, unpacked.length, "UTF-8");
					}
				} else {
					strContent = EntityUtils.toString(httpEntity);
				}
			} else {
				strContent = EntityUtils.toString(httpEntity, "UTF-8");
			}
			// Parsing happens here, before the post, so the handler receives only the finished
			// model.
			BaseModel model = ResponseParser.parse(strContent, request);
			if (handler != null) {
				Message msg = new Message();
				msg.what = 4;
				ResponseHolder holder = new ResponseHolder();
				holder.model = model;
				holder.request = request;
				msg.obj = holder;
				handler.sendMessage(msg);
			} else {
				new StatsReporter();
				onResult(model, request);
			}
		} catch (IOException e) {
			// The response is dropped and the failure reaches onResult through onError.
			onError(request, e);
		}
	}

	@Override
	public final void onTimeout(Request request) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(3, request));
		} else {
			handleTimeout(request);
		}
	}

	/**
	 * Works like deliverError but with the message 网络超时, and passes the request through unchanged.
	 */
	public final void handleTimeout(Request request) {
		BaseModel errModel = new BaseModel();
		errModel.setErrorNo(-1);
		errModel.setErrorMsg("网络超时");
		new StatsReporter();
		onResult(errModel, request);
	}
}
