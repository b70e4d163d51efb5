/*
 * Taxi estimate for a transfer plan, whose price entries are filled by Gson from "taxi_details".
 */
package com.baidu.bus.model.transfer;

public class Taxi {
    
    public int distance;
    public int duration;
    public String remark;
    public TaxiDetail[] taxi_details;

    public int getDayTotalPrice() {
        if (taxi_details != null && taxi_details.length > 0) {
            // The first entry is read as the day price; a null or empty array gives 0.
            return taxi_details[0].total_price;
        }

        return 0;
    }

    public int getNightTotalPrice() {
        if (taxi_details != null && taxi_details.length > 1) {
            // The second entry is read as the night price, so an array with only one entry gives 0
            // here.
            return taxi_details[1].total_price;
        }

        return 0;
    }
}
