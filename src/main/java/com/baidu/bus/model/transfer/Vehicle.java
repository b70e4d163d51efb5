/*
 * The vehicle taken in a step, with its start and end stops, stop count, name, uid and type,
 * filled by Gson.
 */
package com.baidu.bus.model.transfer;

public class Vehicle {


    public String start_name;
    public String start_uid;
    public String end_name;
    public String end_uid;
    public int stop_num;
    public String name;
    public String uid;
    public int type;
    
}
