/*
 * Posts a feedback message and an optional contact to a fixed submit URL as a UTF-8 form, with the
 * AppUtils.buildSignature string as "stat". It reports whether the server accepted the post. The
 * post is kept in a field for cancel, and an abort task is scheduled on the inherited timer.
 * Success needs a 200 status and a JSON error code of "0".
 */
package com.baidu.bus.request;

import android.text.TextUtils;

import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.baidu.bus.net.RequestAbortTask;
import com.baidu.bus.net.HttpClientFactory;
import com.baidu.bus.net.bean.response.ResponseResult;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class FeedbackRequest extends TimedRequest {
  /**
   * Null until submitFeedback runs, so before then cancel does nothing.
   */
  private HttpPost request;

  public final void cancel() {
    if ((this.request != null) && (!this.request.isAborted()))
      this.request.abort();
  }

  /**
   * A null feedback throws at the length check and is caught, so the call logs the error and
   * returns false without sending anything.
   */
  public final boolean submitFeedback(String feedback, String contact) {
    boolean success = false;
    try {
        this.request = new HttpPost();
      request.setURI(URI.create("http://client.map.example/maps/mo/android/feedback/submit"));
      List postParameters = new ArrayList();
      // Content is cut to 500 characters, contact to 70 and the signature to 5000; a 520-character
      // message sends only its first 500.
      if (feedback.length() > 500) {
        postParameters.add(new BasicNameValuePair("content", feedback.substring(0, 500)));
      } else
          postParameters.add(new BasicNameValuePair("content", feedback));
      // A null or empty contact leaves out the contact field instead of sending an empty value.
      if (!TextUtils.isEmpty(contact)) {
        if (contact.length() > 70) {
          postParameters.add(new BasicNameValuePair("contact", contact.substring(0, 70)));
        } else {
            postParameters.add(new BasicNameValuePair("contact", contact));
        }
      }
      String signature = AppUtils.buildSignature();
      if (signature.length() > 5000) {
          postParameters.add(new BasicNameValuePair("stat", signature.substring(0, 5000)));
      } else {
          postParameters.add(new BasicNameValuePair("stat", signature));
      }
      this.request.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
      DefaultHttpClient httpClient = HttpClientFactory.createHttpClient();
      timer.schedule(new RequestAbortTask(request), 0);
      HttpResponse httpResponse = httpClient.execute(this.request);

      if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
        success = false;
      } else {
          InputStream inputStream = httpResponse.getEntity().getContent();
          ResponseResult responseResult = new Gson().fromJson(new InputStreamReader(inputStream), ResponseResult.class);
          success = "0".equals(responseResult.result.error);
      }
    } catch (Exception e) {
        Logger.error("", Logger.stackTraceOf(e));
        success = false;
    }
    return success;
  }
}
