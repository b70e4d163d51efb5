/*
 * Parses a next-bus response into a line uid, a shortened line name, the remaining time as
 * rounded-up minutes with a fixed suffix, and the number of stops left. The "line" and
 * "next_bus_info" objects are read independently, so a missing one only leaves its own fields
 * unset.
 */
package com.baidu.bus.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.util.AppUtils;

public final class NextBusModel extends BaseModel implements Serializable, Cloneable {

    public String uid; //线路ID

    public String lineName;

    public String remainTime;

    public int remainStops; //个数

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public BaseModel parse(NullSafeJsonObject js) throws JSONException {
        JSONObject jsonObject;
        if (js.has("line")) {
            jsonObject = js.getJSONObject("line");

            if (jsonObject.has("uid")) {
                this.uid = jsonObject.getString("uid");
            }

            if (jsonObject.has("name")) {
                String name = jsonObject.getString("name");
                // lineName is set only when the name splits on "-" into exactly two parts and the
                // second ends with ")"; e.g. "A-B)" gives "B", while "A-B-C)" or "A-)" leaves it
                // unchanged.
                String[] split = name.split("-");
                if (split.length == 2) {
                    String info = split[1];
                    if (info.endsWith(")") && info.length() > 1) {
                        info = info.substring(0, info.length() - 1);//去掉末尾的)符号
                        if (!AppUtils.isBlank(info)) {    //判断是否不为空
                            this.lineName = info;
                        }
                    }
                }
            }
        }

        if (js.has("next_bus_info")) {
            jsonObject = js.getJSONObject("next_bus_info");

            if (jsonObject.has("remain_time")) {
                int remain_time = jsonObject.getInt("remain_time");
                // Seconds are rounded up to whole minutes: 120 gives 2, 121 gives 3, 0 gives 0.
                int time = remain_time / 60;
                if (remain_time % 60 == 0) {
                    this.remainTime = String.valueOf(time) + "分";
                } else {
                    this.remainTime = String.valueOf(time + 1) + "分";
                }
            }

            if (jsonObject.has("remain_stops")) {
                this.remainStops = jsonObject.getInt("remain_stops");
            }
        }


        return this;
    }
}
