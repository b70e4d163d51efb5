/*
 * Handles the network city-list reply. A valid CityListModel is stored on the loader and posted to
 * the loader's handler as message 1001, with the model as obj. Any other reply falls back to the
 * bundled list through loadCityList.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.CityListModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.util.Logger;
import com.baidu.http.async.Request;

final class CityListHandler extends ModelCallback
{

    final CityListLoader loader;

    CityListHandler(CityListLoader loader)
    {
        super();
        this.loader = loader;
    }

    @Override
    public final void onResult(BaseModel basemodel, Request request)
    {
    	Message message;
        Logger.error("<<<baseModel", Integer.toString(basemodel.getErrorNo()));

        if(!basemodel.isRightModel() || !(basemodel instanceof CityListModel))
        {
        	loader.loadCityList();
        }
        //记录城市列表
        else
        {
        	loader.cityList = (CityListModel)basemodel;
            message = new Message();
            message.what = 1001;
            message.obj = loader.cityList;
            loader.handler.sendMessage(message);
        }
    }
}
