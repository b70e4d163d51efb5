/*
 * Loads the city list from the network, or from a JSON raw resource bundled with the app when no
 * network is available or the network reply is unusable. Both paths post message 1001 to the
 * handler given at construction. The obj carries the CityListModel on success and is absent when
 * the bundled data does not parse into one. Only one network request is kept: a new request
 * cancels the previous one before it is enqueued.
 */
package com.baidu.bus.query;

import android.os.Handler;
import android.os.Message;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.CityListModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.listener.ModelFactory;
import com.baidu.bus.net.request.CityListRequest;
import com.baidu.bus.util.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

public final class CityListLoader
{
    CityListModel cityList;
    private NullSafeJsonObject cityData;
    private CityListRequest cityRequest;
    private ModelCallback listener;
    Handler handler;

    public CityListLoader(Handler handler)
    {
        cityData = null;
        listener = new CityListHandler(this);
        this.handler = handler;
    }

    final void loadCityList()
    {
        // Reads the whole resource into one buffer sized by available(), decodes it as UTF-8, and
        // parses it through the model factory under the city_list key.
        InputStream inputstream = App.getContext().getResources().openRawResource(R.raw.citylist);
        try
        {
            byte bytes[] = new byte[inputstream.available()];
            inputstream.read(bytes);
            String s = EncodingUtils.getString(bytes, "UTF-8");
            inputstream.close();
            cityData = new NullSafeJsonObject(s);

            BaseModel basemodel = ModelFactory.create("city_list").parse(cityData);

            if (!basemodel.isRightModel() || !(basemodel instanceof CityListModel))
            {
                // Failure still sends 1001 but without obj, so the receiver must handle a null
                // obj.
                handler.sendEmptyMessage(1001);
                return;
            }
            cityList = (CityListModel)basemodel;
            Message message = new Message();
            message.what = 1001;
            message.obj = cityList;
            handler.sendMessage(message);
        }
        catch (IOException ioexception)
        {
            // IO and JSON failures are only logged, and no message is sent in these cases.
            Logger.error("", Logger.stackTraceOf(ioexception));
        }
        catch (JSONException jsonexception)
        {
            Logger.error("", Logger.stackTraceOf(jsonexception));
        }
    }

    public final void requestCityList()
    {
        if (App.getInstance().isNetworkAvailable())
        {
            if (cityRequest != null)
            {
                App.netHelper.getRequestQueue().cancel(cityRequest);
            }
            cityRequest = new CityListRequest("city_list");
            cityRequest.addListener(listener);
            App.netHelper.getRequestQueue().enqueue(cityRequest);
        } else
        {
            loadCityList();
        }
    }

    public final void cancelRequest()
    {
        if (cityRequest != null)
        {
            cityRequest.removeListener(listener);
            App.netHelper.getRequestQueue().cancel(cityRequest);
        }
    }
}
