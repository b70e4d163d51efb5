/*
 * Collects an error report: checkable error items loaded by ErrorDataLoadTask into an expandable
 * list, plus a footer with a free-text box, a contact box and the submit button. The error type
 * comes from the "errorType" intent extra; when it is empty, ShowErrorAndFinishTask runs instead
 * of the load. Three counts (checked items, checked options, other-text length) drive
 * updateSubmitButton, but onClick also demands at least 10 trimmed characters of text. Each
 * background task sits in a field, is cancelled before it is replaced and again in onDestroy.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseActivity;
import com.baidu.bus.network.NetworkStatus;
import com.baidu.bus.route.LineInfo;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.view.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ReportErrorActivity extends BaseActivity implements TextWatcher, android.view.View.OnClickListener,
        MyExpandableListView.OnSizeChangeListener {

    MyExpandableListView errorList;
    ErrorDetailAdapter errorAdapter;
    EditText otherErrorEdit;
    EditText contactEdit;
    private Button submitButton;
    /**
     * Built in onCreate only when errorType is non-empty, so it stays null otherwise.
     * onTextChanged stores the trimmed text in its message.
     */
    LineInfo errorReport;
    List items;
    String errorType;
    private ErrorDataLoadTask loadErrorTypeTask;
    private ErrorSubmitTask submitReportTask;

    /**
     * Package-private counts; this class only sets them to zero and reads them in
     * updateSubmitButton.
     */
    int checkedItemCount;
    int checkedOptionCount;

    private int otherTextLength;

    public ReportErrorActivity() {
        items = new ArrayList();
        checkedItemCount = 0;
        checkedOptionCount = 0;

        otherTextLength = 0;
        // Created in the constructor so it exists before onCreate attaches it to the text box.
        footerTouchListener = new ReportErrorTouchListener(this);
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread, as it is from onCreate.
     */
    final void onErrorTypeEmpty() {
        runOnUiThread(new ShowErrorAndFinishTask(this));
    }

    View.OnTouchListener footerTouchListener;

    /**
     * Any positive count enables the button. For example, no boxes checked and 4 characters typed
     * gives otherTextLength 4 and an enabled button, though onClick still rejects text under 10
     * characters.
     */
    final void updateSubmitButton() {
        if (checkedItemCount > 0 || checkedOptionCount > 0 || otherTextLength > 0) {
            submitButton.setEnabled(true);
            return;
        } else {
            submitButton.setEnabled(false);
            return;
        }
    }

    /**
     * Cancels only a running, not yet cancelled task, then clears the field in every case.
     */
    private void cancelErrorTypeTask() {

    	if(
        		this.loadErrorTypeTask != null && 
        		!this.loadErrorTypeTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
        		!this.loadErrorTypeTask.isCancelled()) {
        	this.loadErrorTypeTask.cancel(true);
        }

    	this.loadErrorTypeTask = null;
    }

    final void cancelSubmitTask() {
    	if(
        		this.submitReportTask != null && 
        		!this.submitReportTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
        		!this.submitReportTask.isCancelled()) {
        	this.submitReportTask.cancel(true);
        }
    	this.submitReportTask = null;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onClick(View v) {
        if (v.equals(submitButton)) {
            // The length is taken after trim, so "  too short " counts 9 and is rejected. This
            // holds even when items are checked.
            if (otherErrorEdit.getText().toString().trim().length() < 10) {
                Toast.makeText(getApplicationContext(), R.string.transfer_detail_report_error_hint,
                        Toast.LENGTH_SHORT).show();
            } else {
                
                String contact = contactEdit.getText().toString();
                // The contact is saved before the network check, so it is kept even when the
                // submit cannot start.
                if(!TextUtils.isEmpty(contact)) {
                    App.getDataManager().setLastContact(contact);
                }
                
                if (NetworkStatus.isNetworkAvailable()) {
                    this.cancelSubmitTask();
                    this.submitReportTask = new ErrorSubmitTask(this);
                    this.submitReportTask.execute();
                } else {
                    AppUtils.showToast(this,
                            getString(R.string.report_error_network_not_available),
                            Toast.LENGTH_SHORT);
                }
            }
        } else if (v.equals(titleLeftButton)) {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_error);

        hideTitleRightViews();
        titleText.setText(R.string.report_error_title);
        titleLeftButton.setImageResource(R.drawable.icon_back);
        titleLeftButton.setOnClickListener(this);

        // The footer is inflated with no parent and later added as the list footer.
        View footerView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.footer_other_error, null);
        contactEdit = ((EditText) footerView.findViewById(R.id.edt_contact_report_error));

        String contactText = App.getDataManager().getLastContact();
        
        if(!TextUtils.isEmpty(contactText)) {
            contactEdit.setText(contactText);
        }
        
        errorList = (MyExpandableListView) findViewById(R.id.explist_detail_report_error);
        errorList.setOnSizeChangeListener(this);

        submitButton = (Button) footerView.findViewById(R.id.btn_submit_footer_other_error);
        submitButton.setOnClickListener(this);
        otherErrorEdit = (EditText) footerView.findViewById(R.id.edt_footer_other_error);
        otherErrorEdit.addTextChangedListener(this);
        otherErrorEdit.setOnTouchListener(footerTouchListener);
        errorList.addFooterView(footerView);
        // Lets the edit boxes in the footer take focus inside the list.
        errorList.setItemsCanFocus(true);

        errorAdapter = new ErrorDetailAdapter(this);

        errorType = getIntent().getStringExtra("errorType");

        if (TextUtils.isEmpty(errorType)) {
            onErrorTypeEmpty();
        } else {
            errorReport = new LineInfo();
            // The free-text entry is an item-less LineInfo with code 3 and the "other" title.
            errorReport.code = 3;
            errorReport.title = getString(R.string.error_othersdesc);
            List errorItems = new ArrayList();
            errorReport.items = errorItems;

            String type = errorType;
            this.cancelErrorTypeTask();
            this.loadErrorTypeTask = new ErrorDataLoadTask(this);
            // The type is passed as a one-element varargs array; any earlier load was cancelled
            // just above.
            this.loadErrorTypeTask.execute(new String[] {type});
        }
    }

    @Override
    protected void onDestroy() {
    	this.cancelErrorTypeTask();
    	this.cancelSubmitTask();
        super.onDestroy();
    }

    public void onSizeChange(MyExpandableListView list, int w, int h, int oldw, int oldh) {
        // Acts only when the list gets shorter while the text box has focus (for example from 800
        // to 450 px high). The scroll is posted so it runs after the new layout.
        if (otherErrorEdit.hasFocus() && oldh > h) {
            list.post(new ScrollToLastGroupTask(this, list));
        }
    }

    /**
     * Stores the trimmed text and its length. For example, "  abc " gives message "abc" and
     * otherTextLength 3. With errorReport null the length stays 0.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (errorReport != null && s != null) {
            errorReport.message = s.toString().trim();
        }

        if (errorReport != null && !TextUtils.isEmpty(errorReport.message)) {
            otherTextLength = errorReport.message.length();
        } else {
            otherTextLength = 0;
        }

        updateSubmitButton();
    }
}
