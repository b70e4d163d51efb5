package com.baidu.bus.query;

import com.baidu.bus.application.App;
import com.baidu.bus.net.request.CrashPostRequest;

public final class CrashReporter
{
    /**
     * The request body is a fixed literal. Nothing from the running app is included.
     */
    public final void sendCrashReport()
    {
        CrashPostRequest crashpostrequest = new CrashPostRequest("test_post");
        // The form entity encodes the body itself, so the value goes in unencoded.
        crashpostrequest.params.put("request", "{\"terminalType\":\"iphone\",\"terminalVersion\":\"5.0.1\",\"content\":\"i am crah\"}");
        crashpostrequest.addListener(new CrashReporterHandler(this));
        App.netHelper.getRequestQueue().enqueue(crashpostrequest);
    }
}
