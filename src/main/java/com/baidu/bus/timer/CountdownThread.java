/*
 * Waits five seconds in half-second ticks on its own thread, then sends empty message 23 to the
 * given Handler. cancel clears the running flag, which the loop reads before each tick. With no
 * Handler, or with seconds not above zero, run returns at once.
 */
package com.baidu.bus.timer;

import android.os.Handler;

import com.baidu.bus.util.Logger;

/**
 * @ClassName CountdownThread.java
 * @Description 倒计时线程, 到时后向Handler发送消息
 */
public final class CountdownThread extends Thread {

    private Handler handler;
    private int seconds;
    public boolean running;

    public CountdownThread(final Handler handler) {
        this.handler = handler;
        this.seconds = 5;
        this.running = true;
    }

    public final void cancel() {
        this.running = false;
    }

    @Override
    public final void run() {
        if ((this.handler != null) && (this.seconds > 0)) {
            int elapsed = 0;
            // Five seconds give a 5000 ms timeout, which is reached on the tenth 500 ms tick.
            final int timeout = this.seconds * 1000;
            while (this.running) {
                elapsed += 500;
                try {
                    Thread.sleep(500L);
                } catch (final InterruptedException exceptioin) {
                    Logger.error("", Logger.stackTraceOf(exceptioin));
                }
                // Exact equality holds because timeout is always a multiple of 500. An interrupted
                // sleep still counts as a full tick.
                if (elapsed == timeout) {
                    // Clearing running ends the loop right after this tick, so the message is sent
                    // only once.
                    this.running = false;
                    this.handler.sendEmptyMessage(23);
                }
            }
        }
    }
}
