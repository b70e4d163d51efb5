/*
 * Feedback form with a suggestion box and a contact box, the contact prefilled from the last saved
 * value. The submit button is enabled only while the suggestion has non-whitespace text. A click
 * logs mobstat event "108", rejects suggestions shorter than 10 characters, saves a non-empty
 * contact, then runs ResponseSubmitTask when the network is up. One submit task is kept in a
 * field; any earlier one is cancelled before it is replaced, and onDestroy cancels it too.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseActivity;

public class ResponseActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText contactEdit;
    private EditText responseEdit;
    Button submitButton;
    private ResponseSubmitTask submitTask;
    
    /**
     * Cancels only a running, not yet cancelled task, then clears the field.
     */
    final void cancelSubmitTask() {
    	if(
        		this.submitTask != null && 
        		!this.submitTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
        		!this.submitTask.isCancelled()) {
        	this.submitTask.cancel(true);
        }
    	this.submitTask = null;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onClick(View v) {
        if (v.equals(titleLeftButton)) {
            finish();
        } else if (v.equals(submitButton)) {
        	
            com.baidu.mobstat.StatService.onEvent(this,
                                  "108",
                                  getResources().getString(R.string.log_108));
        	
            boolean isContentOk = true;
            String suggestion = responseEdit.getText().toString();
            String contact = contactEdit.getText().toString();
            
            // Counts the raw, untrimmed text. For example, "abc" followed by seven spaces has
            // length 10 and passes, because the button only needs some non-whitespace text.
            if(suggestion.length() < 10 ) {
                isContentOk = false;
                Toast.makeText(getApplicationContext(), R.string.submit_notenough, Toast.LENGTH_SHORT).show();
            }
            
            if(!isContentOk) {
                return;
            }
            
            if(!TextUtils.isEmpty(contact)) {
                App.getDataManager().setLastContact(contact);
            }
            
            if (!App.getInstance().isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(), R.string.net_error_check_net, Toast.LENGTH_SHORT).show();
            } else {
                this.cancelSubmitTask();
                this.submitTask = new ResponseSubmitTask(this);
                // Task parameters are in order: suggestion, then contact. The contact may be
                // empty.
                this.submitTask.execute(new String[] {suggestion, contact});
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);

        hideTitleRightViews();
        titleText.setText(R.string.response_title);

        titleLeftButton.setImageResource(R.drawable.icon_back);
        titleLeftButton.setOnClickListener(this);

        contactEdit = ((EditText) findViewById(R.id.edt_contact_response));
        String contact = App.getDataManager().getLastContact();
        
        if(!TextUtils.isEmpty(contact)) {
        	contactEdit.setText(contact);
        } 
        
        responseEdit = (EditText) findViewById(R.id.edt_response_response);
        responseEdit.addTextChangedListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit_response);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
    	this.cancelSubmitTask();
        super.onDestroy();
    }
    
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text disables the button. The initial enabled state comes from the
        // layout, not from this code.
        if (s != null && s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

}
