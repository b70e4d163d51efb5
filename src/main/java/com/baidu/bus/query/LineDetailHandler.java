/*
 * Turns the online line-detail reply into a message for the controller's handler. A valid
 * TicketModel goes out as message 1 with the model as obj; any other reply goes out as empty
 * message 2.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.TicketModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.http.async.Request;

final class LineDetailHandler extends ModelCallback
{

    final LineDetailController controller;

    LineDetailHandler(LineDetailController controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public final void onResult(BaseModel basemodel, Request request)
    { 
        if(!basemodel.isRightModel() || !(basemodel instanceof TicketModel))
        {
        	// Message 2 is the same failure code that LineDetailTask sends for offline loads.
        	controller.handler.sendEmptyMessage(2);
        	return;
        }
        
        TicketModel ticketmodel = (TicketModel)basemodel;
        
        Message message = new Message();
        message.what = 1;
        message.obj = ticketmodel;
        controller.handler.sendMessage(message);
    }
}
