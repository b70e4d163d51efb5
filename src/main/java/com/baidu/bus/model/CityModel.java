/*
 * Parses one province entry with its list of city items and gives it a sort letter so
 * CityListModel can order provinces. parse looks the name up in a fixed table of name and letter
 * pairs, defaulting to "Z", and compareTo compares those letters ignoring case. Items under "list"
 * become CityItemModel objects.
 */
package com.baidu.bus.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.baidu.bus.base.NullSafeJsonObject;

public final class CityModel extends BaseModel implements Comparable {
    public List lines = new ArrayList();

    public int id;  //id

    public String name;  // name

    public String type;  // type

    public String initial;

    /**
     * Pairs of an exact province name and the letter it sorts under; the lookup in parse needs an
     * exact string match, and several names share a letter.
     */
    private String[][] provinceInitials = {
            {
                    "\u6cb3\u5317\u7701", "H"
            }, {
            "\u6cb3\u5357\u7701", "H"
    }, {
            "\u4e91\u5357\u7701", "Y"
    }, {
            "\u8fbd\u5b81\u7701", "L"
    }, {
            "\u9ed1\u9f99\u6c5f\u7701", "H"
    }, {
            "\u6e56\u5357\u7701", "H"
    }, {
            "\u5b89\u5fbd\u7701", "A"
    }, {
            "\u5c71\u4e1c\u7701", "S"
    }, {
            "\u65b0\u7586\u7ef4\u543e\u5c14\u81ea\u6cbb\u533a", "X"
    }, {
            "\u6c5f\u82cf\u7701", "J"
    }, {
            "\u6d59\u6c5f\u7701", "Z"
    }, {
            "\u6c5f\u897f\u7701", "J"
    }, {
            "\u6e56\u5317\u7701", "H"
    }, {
            "\u5e7f\u897f\u58ee\u65cf\u81ea\u6cbb\u533a", "G"
    }, {
            "\u7518\u8083\u7701", "G"
    }, {
            "\u5c71\u897f\u7701", "S"
    }, {
            "\u5185\u8499\u53e4\u81ea\u6cbb\u533a", "N"
    }, {
            "\u9655\u897f\u7701", "S"
    }, {
            "\u5409\u6797\u7701", "J"
    }, {
            "\u798f\u5efa\u7701", "F"
    }, {
            "\u8d35\u5dde\u7701", "G"
    }, {
            "\u5e7f\u4e1c\u7701", "G"
    }, {
            "\u9752\u6d77\u7701", "Q"
    }, {
            "\u897f\u85cf\u81ea\u6cbb\u533a", "X"
    }, {
            "\u56db\u5ddd\u7701", "S"
    }, {
            "\u5b81\u590f\u56de\u65cf\u81ea\u6cbb\u533a", "N"
    }, {
            "\u6d77\u5357\u7701", "H"
    }, {
            "\u9999\u6e2f\u7279\u522b\u884c\u653f\u533a", "X"
    }, {
            "\u6fb3\u95e8\u7279\u522b\u884c\u653f\u533a", "A"
    }, {
            "\u53f0\u6e7e\u7701", "T"
    }
    };

    /**
     * Compares initials ignoring case, and returns -1 for a null argument so this object sorts
     * first; both objects must have been parsed with a "name" key so that initial is set.
     */
    public int compareTo(Object another) {
        CityModel item = (CityModel)another;
        if (item != null) {
            return initial.compareToIgnoreCase(item.initial);
        }
        return -1;
    }

    @Override
    public BaseModel parse(NullSafeJsonObject js) throws JSONException {
        if (js.has("id")) {
            this.id = js.getInt("id");
        }

        if (js.has("name")) {
            this.name = js.getString("name");

            // provinces not in the table sort last
            String found = "Z";
            // Linear scan that stops at the first exact match; a name missing from the table keeps
            // "Z" and so sorts no earlier than any listed letter.
            for (String[] entry : provinceInitials) {
                if (entry[0].equals(this.name)) {
                    found = entry[1];
                    break;
                }
            }
            initial = found;

        }
        if (js.has("type")) {
            this.type = js.getString("type");
        }
        if (js.has("list")) {
            JSONArray jaLines = js.getJSONArray("list");

            ArrayList lines = new ArrayList();
            for (int i = 0; i < jaLines.length(); ++i) {
                NullSafeJsonObject jsLineItem = new NullSafeJsonObject(jaLines.getJSONObject(i));
                CityItemModel item = new CityItemModel();
                item.parse(jsLineItem);
                lines.add(item);
            }
            // An empty "list" array makes lines null rather than empty; a missing key keeps the
            // initial empty list.
            this.lines = (lines.isEmpty() ? null : lines);
        }

        return this;
    }
}
