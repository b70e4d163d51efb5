/*
 * Keeps the push channel id and token in a lazily created singleton, mirrored into Android system
 * settings. The constructor reads both keys once, the synchronized setter writes fields and
 * settings together, and d reports whether both are present. All settings access goes through the
 * context e.a; when it is null, an error is logged and the settings are skipped.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import com.baidu.android.pushservice.a.w;

public final class ae
{
  private static ae a;
  private String b = null;
  private String c = null;
  private Thread d = null;

  // Loads the stored channel id and token from the system settings
  private ae()
  {
    String channelToken = "";
    // Settings.System.getString returns null for a missing key, so the fields may end up null
    // rather than empty.
    if (e.a == null)
      Log.e("PushSettings", "getChannelToken mContext == null");
    else
      channelToken = Settings.System.getString(e.a.getContentResolver(), "com.baidu.pushservice.channel_token");
    this.c = channelToken;
    String channelId = "";
    if (e.a == null)
      Log.e("PushSettings", "mContext == null");
    else
      channelId = Settings.System.getString(e.a.getContentResolver(), "com.baidu.pushservice.channel_id");
    this.b = channelId;
  }

  public static ae a()
  {
    if (a == null)
      a = new ae();
    return a;
  }

  public final boolean d()
  {
    // For example, an id with an empty or null token gives false.
    return (!TextUtils.isEmpty(this.b)) && (!TextUtils.isEmpty(this.c));
  }

  // Starts the worker thread unless one is still running
  public final void a(Context context, boolean notifyResult)
  {
    // Calls made while the previous worker thread is still alive are ignored.
    if ((this.d == null) || (!this.d.isAlive()))
    {
      w task = new w(context);
      if (!notifyResult)
        task.a();
      this.d = new Thread(task);
      this.d.start();
    }
  }

  public final synchronized void a(String channelId, String channelToken)
  {
    this.b = channelId;
    this.c = channelToken;
    if (e.a == null)
      Log.e("PushSettings", "setChannelId mContext == null");
    else
      Settings.System.putString(e.a.getContentResolver(), "com.baidu.pushservice.channel_id", channelId);
    if (e.a == null)
      Log.e("PushSettings", "setChannelToken mContext == null");
    else
      Settings.System.putString(e.a.getContentResolver(), "com.baidu.pushservice.channel_token", channelToken);
  }

  public final String b()
  {
    return this.b;
  }

  public final String c()
  {
    return this.c;
  }
}
