/*
 * Empty base class that LineDetailController extends; it holds no state.
 */
package com.baidu.bus.query;

public class ControllerBase
{
    public ControllerBase()
    {
    }

}
