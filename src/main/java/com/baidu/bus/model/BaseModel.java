/*
 * Base for the JSON-backed models: parse reads an error number and message, and isRightModel
 * treats error number 0 as success. Subclasses override parse and either call it through super or
 * set the error number themselves.
 */
package com.baidu.bus.model;

import java.io.Serializable;

import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.util.AppUtils;

import org.json.JSONException;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorMsg;

    private int errorNo;

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public int getErrorNo() {
        return this.errorNo;
    }

    public boolean isRightModel() {
        return this.errorNo == 0;
    }

    public BaseModel parse(NullSafeJsonObject json) throws JSONException {
        setErrorNo(json.getString("errorNo"));
        setErrorMsg(json.getString("errmsg"));
        return this;
    }

    public void setErrModel() {
        setErrorNo(-1);
        setErrorMsg("解析失败");
    }

    public void setErrorMsg(String message) {
        this.errorMsg = message;
    }

    public void setErrorNo(int err_no) {
        this.errorNo = err_no;
    }

    /**
     * A numeric string such as "0" is parsed into the field; anything else goes through
     * setErrModel, which sets -1 and the fixed failure message.
     */
    public void setErrorNo(String err_no) {
        if (AppUtils.isNumeric(err_no)) {
            this.errorNo = Integer.parseInt(err_no);
        } else {
            setErrModel();
        }
    }
}
