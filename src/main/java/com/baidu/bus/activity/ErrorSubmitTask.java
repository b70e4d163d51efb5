/*
 * Sends the user's error report for the current error type and shows the outcome. onPreExecute
 * shows a loading popup whose dismissal calls activity.cancelSubmitTask(). doInBackground logs a
 * stats event, then calls the correction request with the option groups from activity.items and
 * the notes, prefixed with any contact text. onPostExecute posts the popup's dismissal, shows a
 * success or failure toast, and finishes the activity only on success. A cancel dismisses the
 * popup and cancels the request if one was created.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.request.BusCorrectionRequest;
import com.baidu.bus.route.LineInfo;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

final class ErrorSubmitTask extends AsyncTask {
    PopupWindow popup;

    /**
     * Kept in a field so onCancelled can cancel a request that is still running.
     */
    private BusCorrectionRequest api;

    final ReportErrorActivity activity;

    ErrorSubmitTask(final ReportErrorActivity reportErrorActivity) {
        this.activity = reportErrorActivity;
    }
    
    private Boolean submitError() {
        // Created before the type checks, so onCancelled finds it whatever the error type is.
        api = new BusCorrectionRequest();
        try {
            if ("errorStation".equals(activity.errorType)) {
                com.baidu.mobstat.StatService
                .onEvent(activity, "109", activity.getResources()
                        .getString(R.string.log_109));
                String notes = appendContact(activity.errorReport.message);
                // Station reports pass their single group's options as the second argument, with
                // null first.
                return api
                        .submitFreeTextCorrection(null,
                                ((LineInfo) activity.items.get(0)).items, notes);

            } else if ("errorLine".equals(activity.errorType)) {
                com.baidu.mobstat.StatService
                .onEvent(activity,  "110", activity.getResources()
                        .getString(R.string.log_110));
                String notes = appendContact(activity.errorReport.message);
                // Line reports pass their single group's options as the first argument, with null
                // second.
                return api
                        .submitFreeTextCorrection(((LineInfo) activity.items.get(0)).items,
                                null, notes);

            } else if ("errorTransfer".equals(activity.errorType)) {
                com.baidu.mobstat.StatService
                .onEvent(activity, "111", activity.getResources()
                        .getString(R.string.log_111));
                String notes = appendContact(activity.errorReport.message);
                // Transfer reports pass group 0 (line options) and group 1 (station options), the
                // order buildTransferErrorList creates.
                return api.submitCorrection(
                      ((LineInfo) activity.items.get(0)).items,
                      ((LineInfo) activity.items.get(1)).items, notes);
            }
        } catch (Exception e) {
            // Any exception is logged and falls through to false, as does an unknown error type.
            Logger.error("", Logger.stackTraceOf(e));
        }
        
        return false;
    }
    
    /**
     * With non-empty contact text, prefixes a fixed label, the contact and a newline; for example,
     * contact "123" and notes "bad" give the label, "123", a newline, then "bad". Empty contact
     * text returns the notes unchanged.
     */
    private String appendContact(final String originalNotes) {
        String notes = originalNotes;
        String contact = activity.contactEdit.getText().toString();
        if (!TextUtils.isEmpty(contact)) {
            StringBuilder builder = new StringBuilder();
            builder.append("\u8054\u7cfb\u65b9\u5f0f\uff1a").append(contact).append("\n");
            notes = builder.append(notes).toString();
        }
        return notes;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return submitError();
    }

    @Override
    protected void onCancelled() {
        if (this.popup != null) {
            activity.getWindow().getDecorView()
                    .post(new ErrorSubmitCancelDismiss(this));
        }

        if (api != null) {
            api.cancel();
        }
    }

    @Override
    protected void onPostExecute(final Object arg) {
        Boolean success = (Boolean) arg;
        if (popup != null) {
            activity.getWindow()
                    .getDecorView()
                    .post(new ErrorSubmitPostExecuteDismiss(this));
        }

        // A null result counts as failure, and in that case the activity stays open.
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
        PopupWindow.OnDismissListener listener = new ErrorSubmitDismissListener(
                this);
        popup = AppUtils.showLoadingPopup(activity, listener, 1);
    }
}
