package com.baidu.bus.activity;

import com.baidu.bus.application.App;
import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.VersionModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.http.async.Request;

final class MoreNetCallback extends ModelCallback {

    MoreNetCallback(MoreActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResult(BaseModel model, Request request) {
        // Ignores any reply that is not a valid VersionModel. A forced update, or a release other
        // than the running one, sends message 10; no update sends 11. Both are handled by
        // MoreHandler.
        if (model.isRightModel() && (model instanceof VersionModel)) {
            activity.updateInfo = (VersionModel) model;
            if (activity.updateInfo.isForceUpdate()
                    || !App.getVersionName().equals(activity.updateInfo.version))
                activity.handler.sendEmptyMessage(10);
            else
                activity.handler.sendEmptyMessage(11);
        }
    }

    final MoreActivity activity;
}
