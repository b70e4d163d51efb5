/*
 * One step of a leg; field names such as end_instructions match the JSON keys that Gson reads them
 * from.
 */
package com.baidu.bus.model.transfer;

public class Step {

    public int distance;
    public int duration;
    public String end_instructions;
    public String end_location;
    public String instructions;
    public Vehicle vehicle;
    
}
