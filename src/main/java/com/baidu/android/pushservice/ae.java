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
    String str1 = "";
    if (e.a == null)
      Log.e("PushSettings", "getChannelToken mContext == null");
    else
      str1 = Settings.System.getString(e.a.getContentResolver(), "com.baidu.pushservice.channel_token");
    this.c = str1;
    String str2 = "";
    if (e.a == null)
      Log.e("PushSettings", "mContext == null");
    else
      str2 = Settings.System.getString(e.a.getContentResolver(), "com.baidu.pushservice.channel_id");
    this.b = str2;
  }

  public static ae a()
  {
    if (a == null)
      a = new ae();
    return a;
  }

  public final boolean d()
  {
    return (!TextUtils.isEmpty(this.b)) && (!TextUtils.isEmpty(this.c));
  }

  // Starts the worker thread unless one is still running
  public final void a(Context paramContext, boolean paramBoolean)
  {
    if ((this.d == null) || (!this.d.isAlive()))
    {
      w localTask = new w(paramContext);
      if (!paramBoolean)
        localTask.a();
      this.d = new Thread(localTask);
      this.d.start();
    }
  }

  public final synchronized void a(String paramString1, String paramString2)
  {
    this.b = paramString1;
    this.c = paramString2;
    if (e.a == null)
      Log.e("PushSettings", "setChannelId mContext == null");
    else
      Settings.System.putString(e.a.getContentResolver(), "com.baidu.pushservice.channel_id", paramString1);
    if (e.a == null)
      Log.e("PushSettings", "setChannelToken mContext == null");
    else
      Settings.System.putString(e.a.getContentResolver(), "com.baidu.pushservice.channel_token", paramString2);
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
