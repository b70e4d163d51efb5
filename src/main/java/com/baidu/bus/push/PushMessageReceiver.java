/*
 * Receives push-service broadcasts and branches on the intent action. For a message broadcast it
 * shows the message text as a toast. For a receive broadcast it reads the method name, an error
 * code and a byte payload, and on a bind with code 0 it parses the JSON reply. For a notification
 * click it reads the title and the content extras.
 */
package com.baidu.bus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.bus.application.App;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理消息推送的消息接收类。
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * Used as the log tag for JSON parse errors.
     */
    public static final String TAG = PushMessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            // The text comes from the "message_string" extra and is shown through the application
            // context, not the receiver's context.
            String msg = intent.getExtras().getString("message_string");
            AppUtils.showToast(App.getContext(), msg, Toast.LENGTH_SHORT);
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            String method = intent.getStringExtra("method");
            // The code is read from the "error_msg" extra as an int. When the extra is absent it
            // defaults to 0, which takes the success branch.
            int errorCode = intent.getIntExtra("error_msg", 0);
            // The payload bytes are decoded with the platform default charset before being parsed
            // as JSON.
            String content = new String(intent.getByteArrayExtra("content"));
            if (errorCode == 0) {
                if (method.equals("method_bind")) {
                    try {
                        // The reply must contain a "response_params" object with the appid,
                        // user_id and channel_id strings. If any of them is missing, getJSONObject
                        // or getString throws, and the error is logged instead of propagated.
                        JSONObject jsonContent = new JSONObject(content);
                        JSONObject responseString = jsonContent.getJSONObject("response_params");
                        String appid = responseString.getString("appid");
                        String userId = responseString.getString("user_id");
                        String channelId = responseString.getString("channel_id");
                    } catch (JSONException e) {
                        Logger.error(TAG, "Parse bind json infos error: " + e);
                    }
                } else if (method.equals("method_set_tags") || method.equals("method_countgmsg")) {
                } else if (method.equals("method_unbind")) {
                }
            } else if (errorCode == 30603) {
            } else if (errorCode == 30602) {
            } else if (errorCode == 30607) {
                // Of the nonzero error codes checked here, only this one produces a log line.
                Logger.debug("Bind Fail", "update channel token-----!");
            }
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
            String title = intent.getStringExtra("notification_title");
            String content = intent.getStringExtra("notification_content");
        }
    }
}
