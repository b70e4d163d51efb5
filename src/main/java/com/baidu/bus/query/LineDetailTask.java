/*
 * Builds a TicketModel from offline line data in the background and posts it to the controller's
 * handler as message 3. It sends message 2 instead when the line or its station list is missing.
 * Each station becomes a PoiModel with name, id, coordinates and sub-description, and the first
 * and last stops name the line's ends.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Message;

import com.baidu.bus.model.PoiModel;
import com.baidu.bus.model.TicketModel;
import com.baidu.bus.route.BusLineGroup;
import com.baidu.bus.route.Station;

import java.util.ArrayList;
import java.util.List;

final class LineDetailTask extends AsyncTask
{

    final LineDetailController controller;
    private TicketModel lineModel;
    private ArrayList stops;

    LineDetailTask(LineDetailController controller)
    {
        super();
        lineModel = new TicketModel();
        stops = new ArrayList();
        this.controller = controller;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // lineUid must be set on the controller before execute; requestLineDetail does this.
        BusLineGroup line = OfflineDataController.getInstance().getLineInfo(controller.lineUid);
        if(line == null || line.items == null)
        {
        	return Boolean.valueOf(false);
        }
        
        for (Station station : (List<Station>) line.items) 
        {
            PoiModel stop = new PoiModel();
            stop.name = station.name;
            stop.uid = station.id;
            stop.longitude = station.longitude;
            stop.latitude = station.latitude;
            stop.remark = station.subDesc;
            stops.add(stop);
        }
        
        lineModel.stations = stops;
        lineModel.startTime = line.startTime;
        lineModel.endTime = line.endTime;
        // totalPrice holds the price in hundredths; 0 means none, shown as "".
        if (line.totalPrice == 0)
        {
        	lineModel.price = "";
        }
        else
        {
            // Example: totalPrice 250 gives yuan 2 and point 250/10%10 = 5, so the price is "2.5".
            // The hundredths digit is dropped, so 255 also gives "2.5".
            int yuan = line.totalPrice / 100;
            int point = line.totalPrice / 10 % 10;
            lineModel.price = (new StringBuilder(String.valueOf(yuan))).append(".").append(point).toString();
        }
        // An empty stop list leaves the start and end names unset.
        if (stops != null && !stops.isEmpty() && stops.get(0) != null)
        {
           lineModel.startStationName = ((PoiModel)stops.get(0)).name;
        }
        
        if (stops != null && !stops.isEmpty() && stops.get(stops.size() - 1) != null)
        {
            lineModel.endStationName = ((PoiModel)stops.get(stops.size() - 1)).name;
        }
        return Boolean.valueOf(true);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        // The result is the Boolean from doInBackground, so true means lineModel is filled.
        if (!((Boolean) (obj)).booleanValue())
        {
            controller.handler.sendEmptyMessage(2);
        } else
        {
            Message message = new Message();
            message.what = 3;
            message.obj = lineModel;
            controller.handler.sendMessage(message);
        }
    }
}
