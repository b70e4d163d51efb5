/*
 * One taxi pricing entry; its underscored field names match the JSON keys so that Gson can fill
 * them.
 */
package com.baidu.bus.model.transfer;

public class TaxiDetail {

    public String desc;
    public int km_price;
    public int start_price;
    public int total_price;
    
}
