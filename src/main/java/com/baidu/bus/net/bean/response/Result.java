/*
 * Holds an error string in one public field, null until assigned.
 */
package com.baidu.bus.net.bean.response;

public class Result {

    public String error;
}
