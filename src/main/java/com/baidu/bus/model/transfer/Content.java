/*
 * Top level of a transfer plan response, holding the candidate routes and a taxi estimate, filled
 * by Gson from matching JSON field names.
 */
package com.baidu.bus.model.transfer;

public class Content {

    public Route[] routes;
    public Taxi taxi;

}
