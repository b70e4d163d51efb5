/*
 * Gives each subclass instance its own java.util.Timer, created in the constructor.
 */
package com.baidu.bus.request;

import java.util.Timer;

public abstract class TimedRequest {
	public Timer timer;
	
	public TimedRequest() {
		timer = new Timer();
	}
}
