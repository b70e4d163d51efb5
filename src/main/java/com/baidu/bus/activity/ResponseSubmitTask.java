/*
 * Sends one feedback entry from two string parameters and reports the result with a toast. The
 * submit button is disabled in onPreExecute and enabled again on both the finish path and the
 * cancel path. Dismissing the loading popup calls activity.cancelSubmitTask(). On success the
 * activity finishes; on failure it stays open.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.request.FeedbackRequest;
import com.baidu.bus.util.AppUtils;

final class ResponseSubmitTask extends AsyncTask {
    PopupWindow popup;

    private FeedbackRequest api;

    final ResponseActivity activity;

    ResponseSubmitTask(final ResponseActivity responseActivity) {
        this.activity = responseActivity;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        Boolean success = false;
        String[] parameters = (String[]) params;
        // Needs at least two parameters and non-empty first text; otherwise it returns false
        // without creating a request, so onCancelled finds api null.
        if (parameters != null && parameters.length >= 2
                && !TextUtils.isEmpty(parameters[0])) {
            api = new FeedbackRequest();
            success = api.submitFeedback(parameters[0], parameters[1]);
        }
        return success;
    }

    @Override
    protected void onCancelled() {
        if (this.popup != null) {
            activity.getWindow().getDecorView().post(
                    new ResponseSubmitCancelDismiss(this));
        }
        if (api != null) {
            api.cancel();
        }
        // Re-enabled so the cancelled feedback can be sent again.
        activity.submitButton.setEnabled(true);
    }

    @Override
    protected void onPostExecute(final Object arg) {
        Boolean success = (Boolean) arg;
        if (this.popup != null) {
            activity.getWindow()
                    .getDecorView()
                    .post(new ResponseSubmitPostExecuteDismiss(
                            this));
        }
        // Enabled again before the result is checked, so a failed send can be tried again.
        activity.submitButton.setEnabled(true);
        if (success != null && success) {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.submit_succ, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.submit_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        PopupWindow.OnDismissListener listener = new ResponseSubmitDismissListener(
                this);
        // Disabled before the popup shows, so the button cannot start a second send while this one
        // runs.
        activity.submitButton.setEnabled(false);
        popup = AppUtils.showLoadingPopup(activity, listener, 2);
    }
}
