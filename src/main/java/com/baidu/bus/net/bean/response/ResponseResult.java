/*
 * Container whose single public field holds a nested Result, null by default.
 */
package com.baidu.bus.net.bean.response;

public class ResponseResult {

    public Result result;
}
