/*
 * Turns a transfer plan response into the Content, Route, Leg, Step and Taxi object tree using
 * Gson.
 */
package com.baidu.bus.model.transfer;

import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.model.BaseModel;
import com.google.gson.Gson;

public class TransferModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public Content content;
    
    @Override
    public BaseModel parse(NullSafeJsonObject jsonObject) {
        // Returns a new TransferModel built by Gson rather than this, so the caller must use the
        // return value; a new Gson is created on each call.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), TransferModel.class);
    }
    
}
