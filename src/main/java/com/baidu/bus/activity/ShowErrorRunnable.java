/*
 * Runnable whose run only closes the transfer activity; showing the error itself is left to
 * whoever posts it.
 */
package com.baidu.bus.activity;

final class ShowErrorRunnable
        implements Runnable
{
    final TransferActivity activity;

    ShowErrorRunnable(TransferActivity transferActivity)
    {
        activity = transferActivity;
    }

    @Override
    public final void run()
    {
        activity.finish();
    }
}
