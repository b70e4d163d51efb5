/*
 * Holds the result of an upgrade check. parse reads the error number and type from "result", and
 * the oem, version, download file, description, checksum and force flag from "content".
 * isRightModel accepts the result only when the parsed error is 0. The two force checks read the
 * same flag with different strictness.
 */
package com.baidu.bus.model;

import com.baidu.bus.base.NullSafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本升级信息。
 */
public final class VersionModel extends BaseModel {
    public int errorCode = -1; //错误号
    public String oem; //OEM
    public String version; //版本号
    public String file; //下载地址
    public String desc; //描述
    public String md5sum; //md5sum
    public int force = 0; //是否强制升级
    public int type; //类型

    /**
     * True for any nonzero force, so 1, 2 or -1 all count as a forced update.
     */
    public boolean isForceUpdate() {
        if (force != 0) {
            return true;
        }

        return false;
    }

    /**
     * True only when force is exactly 1; a value of 2 makes isForceUpdate true but this method
     * false.
     */
    public boolean isForceRequired() {
        if (force == 1) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isRightModel() {
        // errorCode starts at -1, so a response without result.error is never accepted.
        return (errorCode == 0);
    }

    @Override
    public BaseModel parse(NullSafeJsonObject jsonObject) throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject dataObject = jsonObject.getJSONObject("result");
            dataObject.has("time");
            if (dataObject.has("error")) {
                errorCode = dataObject.getInt("error");
            }
            if (dataObject.has("type")) {
                type = dataObject.getInt("type");
            }
        }

        if (jsonObject.has("content")) {
            JSONObject dataObject = jsonObject.getJSONObject("content");
            if (dataObject.has("oem")) {
                oem = dataObject.getString("oem");
            }
            if (dataObject.has("version")) {
                version = dataObject.getString("version");
            }
            if (dataObject.has("file")) {
                file = dataObject.getString("file");
            }
            if (dataObject.has("desc")) {
                desc = dataObject.getString("desc");
            }

            if (dataObject.has("md5sum")) {
                md5sum = dataObject.getString("md5sum");
            }
            if (dataObject.has("force")) {
                force = dataObject.getInt("force");
            }
        }

        return this;
    }

}
