/*
 * Callback for the crash report post. It only logs the reply's error number, whatever the result,
 * and passes nothing on to the reporter.
 */
package com.baidu.bus.query;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.util.Logger;
import com.baidu.http.async.Request;

final class CrashReporterHandler extends ModelCallback
{
    final CrashReporter reporter;

    CrashReporterHandler(CrashReporter reporter)
    {
        super();
        this.reporter = reporter;
    }

    @Override
    public final void onResult(BaseModel basemodel, Request request)
    {
        Logger.error("<<<baseModel:error", Integer.toString(basemodel.getErrorNo()));
    }
}
